/*
 * Caches resource bitmaps and drawables in string-keyed maps, so repeated requests for one
 * resource id return the same object. Transformed bitmaps share the bitmap map under "T" keys, and
 * plain bitmaps use "R" keys. While inactive, the getters return null without loading.
 * recycleBitmaps recycles every cached image, drops both maps and marks the manager inactive.
 */
package com.syderia.games.storyteller.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageManager {
	/**
	 * Plain bitmaps and drawables are keyed by "R" plus the resource id; transformed bitmaps are
	 * keyed by "T" plus the resource id, so they never collide with plain bitmaps.
	 */
	private HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();
	private HashMap<String, Drawable> mDrawables = new HashMap<String, Drawable>();
	/**
	 * Read by the getters and toString; recycleBitmaps sets it to false, and setActive changes it.
	 */
	private boolean mActive = true;
	
	public Bitmap getBitmap(Context ctx, int resource) {
		Bitmap ret = null;
		if (mActive) {
			// If decoding throws OutOfMemoryError, nothing is stored, so this call returns null
			// and the next call tries again. If decodeResource returns null, that null is cached
			// and returned from then on.
			if (!mBitmaps.containsKey("R" + resource)) {
				try {
					mBitmaps.put("R" + resource, 
							BitmapFactory.decodeResource(ctx.getResources(), resource));
				} catch (OutOfMemoryError err) {
					GameLogger.PerformErrorLog("Out of Memory", err);
				}
				GameLogger.PerformVerboseLog("Cache Miss.");
			} 
			ret = mBitmaps.get("R" + resource);
		}
		return ret;
	}
	
	public Drawable getDrawable(Context ctx, int resource) {
		Drawable ret = null;
		if (mActive) {
			// Same caching rule as getBitmap: an OutOfMemoryError leaves no entry, so the load is
			// retried on the next call.
			if (!mDrawables.containsKey("R" + resource)) {
				try {
					mDrawables.put("R" + resource, 
							ctx.getResources().getDrawable(resource));
				} catch (OutOfMemoryError err) {
					GameLogger.PerformErrorLog("Out of Memory", err);
				}
				GameLogger.PerformVerboseLog("Cache Miss.");
			}
			ret = mDrawables.get("R" + resource);
		}
		return ret;
	}
	
	private Bitmap transformBitmap(Bitmap source, int x, int y, int width,
								   int height, Matrix m, boolean filter,
								   int resource, String key) {
		Bitmap ret = null;
		if (mActive) {
			// Only one transformed bitmap is kept per key. Later calls with a different source,
			// size or matrix still get the first cached result.
			if (!mBitmaps.containsKey(key)) {
				GameLogger.PerformVerboseLog("Cache Miss.");
				mBitmaps.put(key, Bitmap.createBitmap(source, x, y, width, height, m, false));
			}
			ret = mBitmaps.get(key);
		}
		return ret;
	}
	
	public Bitmap transformBitmap(Bitmap source, int x, int y, int width,
						   		  int height, Matrix m, boolean filter,
						   		  int resource) {

		return transformBitmap(source, x, y, width, height, m, filter,
							   resource, "T" + resource);		
	}
	
	public void putBitmap(Bitmap source, int resource) {
		// Keeps the existing entry if the key is present, so the supplied bitmap is not stored
		// then.
		if (!mBitmaps.containsKey("R" + resource)) {
			mBitmaps.put("R" + resource, source);
		}
	}
	
	public void recycleBitmaps() {
		if (!mBitmaps.isEmpty()) {
			GameLogger.PerformVerboseLog("recycleBitmaps: mBitmaps");
			Iterator itr = mBitmaps.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry e = (Map.Entry) itr.next();
				Bitmap value = (Bitmap)e.getValue();
				// The isRecycled check avoids recycling a bitmap that was already recycled
				// elsewhere.
				if (!value.isRecycled()) {
					value.recycle(); 
				}
			}
			mBitmaps.clear();
		}
		if (!mDrawables.isEmpty()) {
			GameLogger.PerformVerboseLog("recycleBitmaps: mDrawables");
			Collection<Drawable> c = mDrawables.values();
			Iterator<Drawable> itr = c.iterator();
			Drawable value;
			while (itr.hasNext()) {
				value = itr.next();
				if (value != null) {
					// Clearing the callback detaches the drawable from any view it was drawing
					// for, before its bitmap is recycled.
					value.setCallback(null);
					if (value instanceof BitmapDrawable) {
						if (!((BitmapDrawable) value).getBitmap().isRecycled()) {
							((BitmapDrawable) value).getBitmap().recycle();
						}
					}
				}
			}
			mDrawables.clear();
		}
		mBitmaps = null;
		mDrawables = null;
		mActive = false;
	}
	
	public void recycleBitmap(int resource) {
		String key = "R" + resource;
		// Only the plain "R" entry is removed; a transformed "T" entry for the same resource stays
		// cached.
		if (mBitmaps.containsKey(key)) {
			mBitmaps.get(key).recycle();
			mBitmaps.remove(key);
		}
	}

	public ImageManager setActive(boolean active) {
		mActive = active;
		return this;
	}

	public boolean isActive() {
		return mActive;
	}

	@Override
	public String toString() {
		// mActive is tested first because recycleBitmaps nulls both maps and also sets mActive to
		// false, so size() is not reached then.
		return mActive ? "ImageManager [mBitmaps=" + mBitmaps.size()
				+ ", mDrawables=" + mDrawables.size() + ", mActive="
				+ mActive + "]" : "NOT ACTIVE IMAGEMANAGER";
	}
}
