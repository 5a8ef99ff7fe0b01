/*
 * Base activity that owns an ImageManager for the activity's lifetime, keeps default
 * SharedPreferences only while resumed, and can swallow all touch input. onCreate builds the image
 * manager and connects preferences. onPause drops them and onResume reconnects, so mPrefs is null
 * between those two calls. onDestroy recycles the manager's bitmaps and nulls it.
 */
package com.syderia.games.storyteller.act;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.ImageManager;

public class SuperActivity extends Activity {

	protected static final Object signal = new Object();
	protected SharedPreferences mPrefs;
	protected ImageManager mImageManager;
	/**
	 * While true, dispatchTouchEvent returns true without passing the event on, so no view
	 * receives touches.
	 */
	protected boolean mBlockTouchEvents = false;
	protected Handler mHandler = new Handler();

	@Override
	protected void onPause() {
		disconnectPreferences();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		connectPreferences();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageManager = new ImageManager();
		connectPreferences();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Logs before recycling and nulling; any decorate call after onDestroy would hit a null
		// manager.
		GameLogger.PerformVerboseLog(mImageManager.toString());
		mImageManager.recycleBitmaps();
		mImageManager = null;
		Runtime.getRuntime().gc();
	}

	protected void connectPreferences() {
		// The null check means onCreate followed by onResume fetches the preferences only once.
		if(mPrefs == null) {
			mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
	}

	protected void disconnectPreferences() {
		mPrefs = null;
	}

	protected void decorateBackground(int id, int res) {
		 View v = findViewById(id);
		 v.setBackgroundDrawable(mImageManager.getDrawable(this, res));
	}

	protected void decorateBackground(int id, int res, View view) {
		View v = view.findViewById(id);
		v.setBackgroundDrawable(mImageManager.getDrawable(this, res));
	}

	protected void decorateImageView(int id, int res) {
		ImageView v = (ImageView) findViewById(id);
		v.setImageBitmap(mImageManager.getBitmap(this, res));
	}
	
	public void startBlockingTouchEvents() {
		mBlockTouchEvents = true;
	}
	
	public void stopBlockingTouchEvents() {
		mBlockTouchEvents = false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(mBlockTouchEvents) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
}
