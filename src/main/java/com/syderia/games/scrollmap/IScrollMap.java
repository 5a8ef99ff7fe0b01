/*
 * Declares the calls a scroll map makes on its hosting screen: starting and finishing activities,
 * refreshing the HUD and zone blocks, running block and region actions, fetching two image
 * managers and string resources, and turning touch blocking on and off.
 */
package com.syderia.games.scrollmap;

import android.content.Intent;

import com.syderia.games.storyteller.utility.ImageManager;

public interface IScrollMap {

	void refreshRegionZoneBlocks();

	void setKeepMusic();
	
	void startActivityForResult(Intent intent, int i);

	void updateHUD(Boolean bool);

	void executeBlockActivity(int id);

	void finishActivity(int resultCode, Intent data);

	void executeRegionNavigation(int ContentTypeId);

	void startActivity(Intent intent);

	ImageManager getImageManager();
	
	ImageManager getImageManagerSecondary();

	/**
	 * SuperActivity has public methods with these two names; they toggle whether its
	 * dispatchTouchEvent swallows touches.
	 */
	void startBlockingTouchEvents();

	void stopBlockingTouchEvents();
	
	String getString(int resId);

	String getString(int resId, Object... formatArgs);

}
