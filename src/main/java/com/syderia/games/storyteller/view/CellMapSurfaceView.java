package com.syderia.games.storyteller.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.syderia.games.scrollmap.ICellMap;
import com.syderia.games.scrollmap.IScrollMap;
import com.syderia.games.storyteller.db.IGameDB;
import com.syderia.games.storyteller.utility.GameLogger;

public class CellMapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    protected Context ctx;
    protected GestureListenerBase gestureListener;
    protected GestureDetector gestures;
    public int cellHeight = 64;
    protected int cellOffsetX = 0;
    protected int cellOffsetY = 0;
    protected int cellScrollOffsetX = 0; //Holds the total scroll offset (truncated to size of tile) ***INTERNAL ONLY***
    protected int cellScrollOffsetY = 0; //Holds the total scroll offset (truncated to size of tile) ***INTERNAL ONLY***
    protected ICellMap map;
    public int cellWidth = 64;     //Width of each tile
    protected IScrollMap act;
    protected int mSurfaceWidth;      //Width of the Surface View
    protected int mSurfaceHeight;     //Height of the Surface View
    protected int maxCol;
    protected int maxRow;
    protected int pvtCellScrollOffsetX;
    protected int pvtCellScrollOffsetY;
    public boolean isMoving = false;         //Is the view being scrolled?
    public boolean isZooming = false;
    public boolean isScrolling = false;
    public boolean isFollowing = false;
    public boolean isAnimated;
    public boolean isWalking;
    protected int lastTouchX = 0;   
    protected int lastTouchY = 0;
    protected int curCellColumn;
    protected int curCellRow;
    protected int pvtCurCellColumn;
    protected int pvtCurCellRow;
    protected Resources resources;
    protected int destX;  // X screen co-ord to blit the tile
    protected int destXsprite;
    protected int destY;  // Y screen co-ord to blit the tile
    protected int destYsprite;
    // thread that repeatedly calls onUpdate
    protected MapThread mapThread = null; 
	protected int startXmove;
	protected int startYmove;
	public static final int NONE = 0;
	public static final int DRAG = 1;
	public static final int ZOOM = 2;
	public int mode = NONE;	
	protected Paint paint = new Paint();
	protected Handler mHandler = new Handler(); 
	Rect dst = new Rect(0,0,0,0);
    protected Rect mRectScreen;
    protected final static Object signal = new Object();
    protected long mLastTime = 0;
    protected final long tickTime = 200;
    protected final long scrollTickTime = 20;    
    protected final long animTickTime = 50;
    protected final long animFrameTickTime = 50;	
	
	public CellMapSurfaceView(Context context) {
		super(context);
	}

	public CellMapSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CellMapSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void calculateLoopBorders() {
  	  // Splits the pixel offset into a whole tile index and a remainder. Example: offset 150 with
  	  // 64-pixel cells gives column 2 and 22 pixels into that tile.
  	  curCellColumn = cellOffsetX / cellWidth;      //Determine the current tile column of the top left corner
  	  curCellRow    = cellOffsetY / cellHeight;      //Determine the current tile row of the top left corner
  	  cellScrollOffsetX = cellOffsetX % cellWidth;          //When scrolling between tiles, this determines how far across the current tile we are
  	  cellScrollOffsetY = cellOffsetY % cellHeight;          //When scrolling between tiles, this determines how far down the current tile we are    
	}

   	public int getCellOffsetX() {
		return cellOffsetX;
	}

	public int getCellOffsetY() {
		return cellOffsetY;
	}	

	/**
	 * Draws only the visible window of cells, starting from the tile under the top left corner and
	 * shifted left and up by the partial-tile remainder.
	 */
	public void onDraw(Canvas canvas) {
		// Copies the scroll state into the pvt fields at the start of the frame, because touch and
		// fling code can change it on another thread while drawing runs.
		pvtCellScrollOffsetX = cellScrollOffsetX;
		pvtCellScrollOffsetY = cellScrollOffsetY;
		pvtCurCellColumn = curCellColumn;
		pvtCurCellRow = curCellRow;
        maxCol = Math.min(map.getWidth(), pvtCurCellColumn + (this.getWidth() / cellWidth) + 2);
        maxRow = Math.min(map.getHeight(), pvtCurCellRow  + (this.getHeight() / cellHeight) + 2);
		// The +2 covers a partial tile at each edge. Example: 480 pixels with 64-pixel cells gives
		// 7 whole tiles plus 2, capped at the map width.
		maxCol = Math.min(map.getWidth(),  curCellColumn + (this.getWidth() / cellWidth) + 2);  //If we are between x and x+1, we need to draw one extra to 'fill the gap'
		maxRow = Math.min(map.getHeight(),curCellRow  + (this.getHeight() / cellHeight) + 2);  //We want to draw up to and including the maxCol or maxRow (but not greater than the total number of rows or columns)

		// A negative start lets the first column be partly off screen when the view is scrolled
		// between tiles.
		destX = 0 - cellScrollOffsetX;
		for(int col = curCellColumn; col < maxCol; col++)
		{
            destY = 0 - cellScrollOffsetY;
	        for(int row = curCellRow; row < maxRow; row++)
	        {
				dst.left = destX;
				dst.top = destY;
				dst.right = destX + cellWidth;
				dst.bottom = destY + cellHeight;

				canvas.drawBitmap(map.getBitmapForCell(col, row), map.getRectForCell(col, row), dst, paint);

                // The overlay is drawn over the base tile in the same destination rectangle.
                if (map.getCellOver(col, row))
                	canvas.drawBitmap(map.getBitmapForCellOver(col, row), map.getRectOverlayForCell(col, row), dst, paint);

        		destY += cellHeight;
	        }
	        destX += cellWidth;
        }
	}

    /**
     * Only writes a log entry at most once per tickTime (200 ms). The first call just records the
     * time.
     */
    public void onUpdate()
    {  
        long now = System.currentTimeMillis();

        if (this.mLastTime != 0L) {
            long elapsed = now - mLastTime;

            if (elapsed > tickTime) {
                DLOG("TICK!");
                mLastTime = now;
            }
            
        }
        else {
            mLastTime = now;
        }
    }
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
	    // Pass event to the gesture detector.
	    if(!gestures.onTouchEvent(event))
	    {
	    	 // down event is delivered to this as is.
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        	isMoving = false;
	            lastTouchX = (int) event.getX();
	            lastTouchY = (int) event.getY();
		    }
	        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	        	if(isZooming)  //Are we Zooming?
	        	{
	        		//Difference between event.getY and gestureListener.startZoomY
	        		int deltaY = (int)((gestureListener.startZoomY - event.getY()) / 10);
	        		cellWidth = gestureListener.startZoomCellWidth + deltaY;
	        		cellHeight = gestureListener.startZoomCellHeight + deltaY;
	        		//TODO: Change so that the pinch point stays centered on the screen during zoom
	    			if(cellWidth > 48)  cellWidth = 48;
	    			else if (cellWidth < 24) cellWidth = 24;
	    			if(cellHeight > 48)  cellHeight = 48;
	    			else if (cellHeight < 24) cellHeight = 24;
	        		// Tile indices depend on the cell size, so they are recomputed after a zoom
	        		// step.
	        		calculateLoopBorders();
	        	}
	        	else
	        	{
	        		isMoving = true;
		           	// Dragging the finger right moves the view left, so the offset changes by the
		           	// last position minus the new one.
		           	cellOffsetX += lastTouchX - (int) event.getX();
		        	cellOffsetY += lastTouchY - (int) event.getY();
		        	if(cellOffsetX < 0)
		        	{   cellOffsetX = 0;
		        	}
		        	else if(cellOffsetX > map.getWidth() * cellWidth - this.getWidth())
		        	{   cellOffsetX = map.getWidth() * cellWidth - this.getWidth();
		        	}
		        	if(cellOffsetY < 0)
		        	{   cellOffsetY = 0;
		        	}
		        	else if(cellOffsetY > map.getHeight() * cellHeight - this.getHeight())
		        	{   cellOffsetY = map.getHeight() * cellHeight - this.getHeight();
		        	}
		            // The reference point is updated every move so each step applies only the new
		            // delta.
		            lastTouchX = (int) event.getX();
		            lastTouchY = (int) event.getY();
		            calculateLoopBorders();
	        	}
	        }
	        
	        else if (event.getAction() == MotionEvent.ACTION_UP) {
	            // This was a tap.
	        	if(isMoving == false)
	        	{
		           	// Screen position plus scroll offset gives the map pixel. Ceiling minus one
		           	// turns it into a zero-based cell index.
		           	int x = (int) Math.ceil((cellOffsetX + event.getX()) / cellWidth) - 1;
		        	int y = (int) Math.ceil((cellOffsetY + event.getY()) / cellHeight) - 1;
		
		        	String text = ("Cell: " + x + "," + y);
		        	Toast.makeText(this.getContext(), text, Toast.LENGTH_SHORT).show();
	        	}
	        	// Any lift of the finger ends a zoom.
	        	isZooming = false;
	        }	    	
	    }
	    // Always returns true so later events of the gesture keep arriving here.
	    return true; 
    } 	
	
	public void setCellOffset(int x, int y)
	{
		//TODO: Don't just assign -- need to check to make sure we don't go past the edge of the map.
		cellOffsetX = x;
		cellOffsetY = y;
		// Tile indices must be refreshed whenever the offset is set directly.
		calculateLoopBorders();		
	}
	
	public void updateGameState(IGameDB mDB)
	{
		//Object Override to update any values in the subclass
		
	}
	
    protected void DLOG(String l)
    {
    	GameLogger.PerformLog(l);
    }

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	     DLOG("surfaceChanged");
	     mSurfaceWidth = width;
	     mSurfaceHeight = height;
	     mRectScreen = new Rect(0, 0, width, height);
	}

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        DLOG("surfaceDestroyed");
        // we have to tell the thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
        boolean retry = true;
        // Shutdown only clears the run flag. join waits for the loop to exit, and is retried if
        // interrupted, so no frame is drawn after this method returns.
        mapThread.shutdown();
        while (retry) {
            try {
            	mapThread.join();
                retry = false;
                mapThread = null;
            } catch (InterruptedException e) {
            }
        }
    }
}
