/*
 * Background drawing loop for a CellMapSurfaceView. Other code requests a frame by adding any
 * integer to queue. While not paused, each pass holds the holder lock, calls onUpdate, and, if the
 * queue is non-empty, clears it and draws one frame, so several requests collapse into one draw.
 * paused starts true, so nothing is drawn until it is cleared.
 */
package com.syderia.games.storyteller.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MapThread extends Thread {
        public ConcurrentLinkedQueue<Integer> queue = new ConcurrentLinkedQueue<Integer>();		
        private final SurfaceHolder holder;
        private final CellMapSurfaceView view;
        private boolean running;
        public boolean paused = true;

        public MapThread(SurfaceHolder h, CellMapSurfaceView b) {
            holder = h;
            view = b;
        }


        public void shutdown() {
        	Log.v("com.syderia.games.storyteller", "shutdown ()");
            running = false;
        }

        @SuppressLint("WrongCall")	//Because we are using WrongCall for onDraw() we need this.
		@Override
        public void run() {
            try {
            	running = true;
                while (running) {	//Were we shutdown?
                	// While paused, the loop sleeps 5 ms per pass instead of spinning.
                	if (!paused) { //Are we supposed to be drawing?
	                	synchronized(holder) 
	                    {	                
	                    	view.onUpdate();
	                    	
	                    	// The queue is cleared before drawing, so a request added during the
	                    	// draw survives for the next pass.
	                    	if(!queue.isEmpty())
	                    	{	queue.clear();
		                        Canvas c = null;
		                        try {
		                        		// this might return null when we're being killed
		                        		c = holder.lockCanvas(null);           
		                        		view.onDraw(c);    
		                        		
		                        	} catch (RuntimeException re) {
		                            	Log.e("com.syderia.games.storyteller", "THREAD (Inner) RuntimeException", re);
		                            	// A failure while locking or drawing re-queues a request,
		                            	// so the frame is tried again on the next pass.
		                            	queue.add(1);	//Add another update to the queue
		                        	}
		                        // Only a canvas that was actually obtained is unlocked and posted;
		                        // a failed post also re-queues a frame.
		                        if (c != null) {
			                            try {
			                            	holder.unlockCanvasAndPost(c);
			                            } catch (Exception oe) {
			                            	Log.e("com.syderia.games.storyteller", "THREAD Exception", oe);
			                              	queue.add(1);	//Add another update to the queue
			                            }
			                        }
	                    	}
	                    }
                	}
                	else
                		Thread.sleep(5); //This avoids burning up the CPU during pause
                }
            } catch (RuntimeException re) {
            	// An uncaught runtime exception, or an interrupt during the pause sleep, ends the
            	// loop; the finally block logs and clears running in every case.
            	Log.e("com.syderia.games.storyteller", "THREAD RuntimeException", re);
            	running = false;
            } catch (InterruptedException ie) {
            	Log.e("com.syderia.games.storyteller", "THREAD InterruptedException", ie);
            	running = false;
            } finally {
            	Log.e("com.syderia.games.storyteller", "THREAD DESTROY");            	
            	running = false;
            }
        }
 }
