package com.syderia.games.templars.act.engine;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syderia.games.templars.GameActivity;
import com.syderia.games.templars.R;
import com.syderia.games.templars.model.RegionMetadataModel;

/**
 * Shows the briefing page of the current region during a battle; click_back returns to it.
 */
public class RegionIntro extends GameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_engine_game_intro);

		connectGame();

		// RegionId indexes the catalog directly, as in GameEngine.
		RegionMetadataModel meta = rCat.REGION_METADATA[mGame.RegionId];

		WebView mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript runs on the briefing page, but nothing typed into it is saved.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		mWebView.setWebChromeClient(new WebChromeClient());

		mWebView.loadUrl(meta.RegionIntroHTML);
	}
}
