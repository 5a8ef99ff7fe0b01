/*
 * Turns a fling into a decelerating scroll of the view's pixel offset over a fixed time. onFling
 * calls scrollBy, which records the start offset and posts action on the UI thread. Each run of
 * action moves the offset along the interpolated curve, clamps it to the map, queues a redraw, and
 * reposts itself until 80% of the time has passed.
 */
package com.syderia.games.storyteller.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

public class GestureListenerFling extends GestureListenerBase {
    private DecelerateInterpolator interpolator;
    private int startFlingX;
    private int startFlingY;
    private float totalAnimDx;
    private float totalAnimDy;
    private long endTime;
    private long startTime;
    
    public Runnable action = new Runnable() 
    {
    	public void run() {
    			checkDeceleration();
    		if (view.mapThread != null && view.mapThread.queue.isEmpty()) {
            	view.mapThread.queue.add(1);
          	}
    		}
    };

    public GestureListenerFling(CellMapSurfaceView b) {
        super(b);
    }

    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float X, float Y)
    {
    	boolean result = false;
    	
    	//If the mode isn't being set, we'll get called erroneously
    	if(view.mode == CellMapSurfaceView.DRAG) { //Assure we don't get called unintentionally
    		Log.v("com.syderia.games.storyteller", "onFling ()");
    		
    		result = true;
    		// Example: a leftward fling with velocity -2000 px/s gives dx = 500, moving the offset
    		// 500 pixels right over 900 ms, which is the same direction a leftward drag moves it
    		// in onTouchEvent.
    		scrollBy(-((1.0F*X)/4.0F), -((1.0F*Y)/4.0F), 900L);
        }
    	return result;
    }	
    
    public void scrollBy(float dx, float dy, long u)
    {   startFlingX = view.cellOffsetX;
    	startFlingY = view.cellOffsetY;
        totalAnimDx = dx;
        totalAnimDy = dy;
        startTime = System.currentTimeMillis();
        endTime = startTime + u;
        interpolator = new DecelerateInterpolator(1F);
        
        // Removing before posting leaves only one pending run, even when a new fling starts
        // mid-animation.
        view.removeCallbacks(action);
        view.post(action);    	
    }
    
    public void checkDeceleration()
    {
        long curTime = System.currentTimeMillis();
        float percentTime = (curTime - startTime) / (float) (endTime - startTime);
        // With factor 1 the distance fraction is 1-(1-t)^2, so at t = 0.8 it is 0.96. Stopping at
        // 80% of the time leaves the last 4% of the distance unscrolled.
        float percentDistance = interpolator.getInterpolation(percentTime);
        float curDx = percentDistance * totalAnimDx;
        float curDy = percentDistance * totalAnimDy;
        view.cellOffsetX = startFlingX + (int) curDx;
        view.cellOffsetY = startFlingY + (int) curDy;
        if(view.cellOffsetX < 0)
        {   view.cellOffsetX = 0;
        }
        else if(view.cellOffsetX > view.map.getWidth() * view.cellWidth - view.getWidth())
        {   view.cellOffsetX = view.map.getWidth() * view.cellWidth - view.getWidth();
        }
        if(view.cellOffsetY < 0)
        {   view.cellOffsetY = 0;
        }
        else if(view.cellOffsetY > view.map.getHeight() * view.cellHeight - view.getHeight())
        {   view.cellOffsetY = view.map.getHeight() * view.cellHeight - view.getHeight();
        }     

        // The tile column, row and sub-tile offsets must be recomputed from the new offset before
        // the queued redraw uses them.
        view.calculateLoopBorders();
        view.removeCallbacks(action);
        if (percentTime < 0.8F) {
            view.post(action);
        }
    }
}
