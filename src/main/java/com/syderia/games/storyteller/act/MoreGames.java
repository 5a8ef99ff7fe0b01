/*
 * Shows a screen listing other games, rebuilt on each resume from parallel static arrays of
 * titles, descriptions, icons and two sets of store links. onCreate removes the title bar and sets
 * the layout. onResume then calls populateData, which clears the wrapper, inflates one row for
 * each enabled entry and gives each row a click handler that opens its link with ACTION_VIEW.
 * isAmazon picks which link array is used by checking the package name, and icons come from the
 * ImageManager created in SuperActivity.onCreate.
 */
package com.syderia.games.storyteller.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.games.storyteller.R;

public class MoreGames extends SuperActivity {

	/**
	 * Only closes the screen and saves nothing; the View parameter matches the signature Android
	 * requires for XML onClick handlers.
	 */
	public void saveAndFinish(View v) {
		finish();
	}

	/**
	 * True when the package name contains "amz" anywhere, so a name ending in "amzelite" matches
	 * too. The result picks urlsAmazon over urls in each row's click handler.
	 */
	protected boolean isAmazon() {
		return getPackageName().contains("amz");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_games);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after super.onResume has reconnected preferences; populateData clears the wrapper
		// first, so repeated resumes do not stack duplicate rows.
		populateData();

	}

	/**
	 * games, desc, enabled, urls, urlsAmazon and res are parallel arrays of nine elements each,
	 * where index i in every array describes the same entry. Adding, removing or reordering an
	 * entry means editing all six at the same position.
	 */
	public static String[] games = { "Star Traders 4X Empires",
		"Star Traders 4X Empires on Steam",
			"Heroes of Steel",
		"Heroes of Steel on Steam",
		"Heroes of Steel - Digital Comic",
			"Star Traders",
			"Age of Pirates", "Cyber Knights", "Templar Assault" };
	public static String[] desc = {
		"The great Exodus is ending and you are leading a splinter segment of the Star Traders who have stopped short of the Quadrant as it is known in Star Traders RPG.  " +
		"You must take command and help carve out a new Quadrant, and lead the refugees from near-extinction to prosperity in a turn-based empire building game.",
		"Lead the refugees of the Exodus on Steam. Defend your fledgling empire on the big screen of your PC or Mac.",
			"Lead four unlikely heroes in turn-based tactics through the underground, post-apocalyptic dungeon world of Steel. " +
					"Customize your team of four with hundreds of Talents and items, and build a perfect group strategy. " +
					"Explore, battle, and uncover the ancient secrets of a fallen world.",
		"Play Heroes of Steel on Steam.  Take the epic adventure to the big screen on your PC or Mac.",
		"Read the digital comic Whispers of Steel #1. " +
				"As the threat to humanity closes in, roads and lines of communication in the west begin to falter. " +
				"In this rising chaos, a haunted prophet travels bearing news. " +
				"Plagued by cataclysmic dreams of both the future and the past, he must deliver his warning before it is too late.",
			"Command your officers and crew from the bridge of your star ship to travel, trade, and battle across the immense Star Traders Quadrant. " +
					"Employ a wide variety of strategies as an Assassin, Bounty Hunter, Trader, Pirate or Smuggler.",
			"Sail your ship across the mighty seas of Laanbrakar, raiding, plundering and trading in search of riches, fame or infamy.  " +
					"As a Captain, how will you manage your crew, ride the waves, and find your path among the warring nations?",
					"You are a Cyber Knight, the elite urban operative of 2217. " +
							"You'll lead a deadly team of skilled cyber mercenaries, hackers, and agents to do the dirty work of the gangs, mega-corps and criminals " +
							"in the shadows of the New Boston Zone.",
					"Bring the fight to the xeno and heretic in close-quarters combat on starships, planet surfaces and forgotten temples.  " +
							"Fight corridor to corridor in the endless struggle to protect the Star Traders Quadrant from deadly threats." };
	/**
	 * The loop length comes from this array, so every other parallel array must be at least this
	 * long, or populateData throws ArrayIndexOutOfBoundsException. Setting an entry to false hides
	 * its row without shifting the others.
	 */
	public static boolean[] enabled = {
		true,
		true,
		true,
		true,
		true,
		true,
		true,
		true,
		true
	};
	/**
	 * Used when isAmazon is false; urlsAmazon takes its place otherwise, read at the same index.
	 */
	public static String[] urls = {
		"https://play.google.com/store/apps/details?id=com.syderia.games.factionwarselite",
		"http://store.steampowered.com/app/334270",
		"https://play.google.com/store/apps/details?id=com.syderia.games.heroesofsteelelite",
		"http://store.steampowered.com/app/291190",
		"https://play.google.com/store/books/details?id=-v5LBgAAQBAJ",
		"https://play.google.com/store/apps/details?id=com.janedoe.games.startraderselite",
		"https://play.google.com/store/apps/details?id=com.syderia.games.ageofpiratesrpgelite",
		"https://play.google.com/store/apps/details?id=com.syderia.games.cyberknightselite",
		"https://play.google.com/store/apps/details?id=com.syderia.games.templarselite"
	};
	public static String[] urlsAmazon = {
		"http://www.amazon.com/gp/mas/dl/android?p=com.syderia.games.factionwarsamz",
		"http://store.steampowered.com/app/334270",
		"http://www.amazon.com/Heroes-of-Steel-RPG-Elite/dp/B00J0HVB7U",
		"http://store.steampowered.com/app/291190",
		"https://www.comixology.com/Heroes-of-Steel-1/digital-comic/161034",
		"http://www.amazon.com/Northwind-Games-Traders-Elite/dp/B004SCN2F6",
		"http://www.amazon.com/Age-of-Pirates-RPG-Elite/dp/B00DW5TI1C",
		"http://www.amazon.com/gp/mas/dl/android?p=com.syderia.games.cyberknightsamzelite",
		"http://www.amazon.com/Northwind-Games-Templar-Assault/dp/B006C5FWH8"
	};
	/**
	 * Drawable ids are loaded through mImageManager, and rows may share an id: indices 1 and 3
	 * share one icon, as do indices 2 and 4.
	 */
	public static int[] res = { 
		R.drawable.game_icon_st4x,
		R.drawable.game_icon_steam,
		R.drawable.game_icon_hos,
		R.drawable.game_icon_steam,
		R.drawable.game_icon_hos,
		R.drawable.game_icon_st, 
		R.drawable.game_icon_ap, 
		R.drawable.game_icon_ck, 
		R.drawable.game_icon_ta };
	/**
	 * Needs the more_games layout already set, so that ste_more_games_wrapper exists, and a
	 * non-null mImageManager. That makes it valid only between onCreate and onDestroy.
	 */
	public void populateData() {
		((LinearLayout) findViewById(R.id.ste_more_games_wrapper)).removeAllViews();
		// Rows are inflated with a null parent, so the root layout params of widget_more_games are
		// ignored and addView gives each row the container's default params.
		LayoutInflater lif = this.getLayoutInflater();
		LinearLayout container = (LinearLayout) findViewById(R.id.ste_more_games_wrapper);
		for(int i = 0, len = enabled.length; i < len; i++) {
			if(enabled[i]) {
				LinearLayout ll = (LinearLayout) lif.inflate(R.layout.widget_more_games, null);
				((TextView)ll.findViewById(R.id.more_games_title)).setText(games[i]);
				((TextView)ll.findViewById(R.id.more_games_desc)).setText(desc[i]);
				((ImageView)ll.findViewById(R.id.more_games_icon)).setImageBitmap(mImageManager.getBitmap(this, res[i]));
				// A final copy of the loop counter for the click handler, which runs after the
				// loop has finished. For example, the row built when i is 2 keeps index 2 and
				// opens urls[2] or urlsAmazon[2].
				final int index = i; 
				ll.findViewById(R.id.more_games_widget).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// This Intent named i shadows the loop counter only inside onClick. The
						// type is null, so the handling app is resolved from the URI alone.
						Intent i = new Intent(Intent.ACTION_VIEW);
						if(isAmazon()) {
							i.setDataAndType(Uri.parse(urlsAmazon[index]), null);
						} else {
							i.setDataAndType(Uri.parse(urls[index]), null);
						}
						startActivity(i);
					}
				});
				container.addView(ll);
			}
		}
	}
}
