/*
 * Base gesture listener that keeps the surface view it serves and the zoom-start values read by
 * that view's touch handling. Its action only asks the view's drawing thread for a redraw.
 */
package com.syderia.games.storyteller.view;

import android.util.Log;
import android.view.GestureDetector;

public class GestureListenerBase extends GestureDetector.SimpleOnGestureListener {
    protected CellMapSurfaceView view;
    public float startZoomX;
    public float startZoomY;
    public int startZoomCellWidth;
    public int startZoomCellHeight;
    // Requests a redraw if none is pending
    public Runnable action = new Runnable() 
    {
    	public void run() {
    		// A token is added only to an empty queue, so at most one redraw is pending at a time.
    		if (view.mapThread != null && view.mapThread.queue.isEmpty()) {
            	view.mapThread.queue.add(1);
          	}
    		}
    };

    public GestureListenerBase(CellMapSurfaceView b) {
    	Log.v("com.syderia.games.storyteller", "GestureListenerBase");
        view = b;
    }
}
