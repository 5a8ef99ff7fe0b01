package com.syderia.games.storyteller.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.SurfaceHolder;

import com.syderia.games.scrollmap.ICellSpriteMap;
import com.syderia.games.storyteller.db.IGameDB;
import com.syderia.games.storyteller.model.BaseSprite;
import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.storyteller.model.RegionModel;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.ImageManager;

public class RegionSurfaceViewBase extends CellMapSurfaceView {
	protected IGameDB mDbGameAdapterBase;
	protected GameModel mGame;
    public BaseSprite mSprite = null; //For most cases this could be an array of sprites to allow more than one character to 
    									//move independently
    public ICellSpriteMap mapSprites = null;
    protected RegionModel mRegion;
    protected ImageManager mImageManager;
    protected SharedPreferences	mSP;
    protected boolean sawSprite = false; //If when following, we lose the sprite, stop the map at that point
	public RegionSurfaceViewBase(Context context) {
		super(context);
		mSP = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public RegionSurfaceViewBase(Context context, AttributeSet attrs) {
		super(context, attrs); //Call the super class with our init values
		mSP = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public RegionSurfaceViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); //Call the super class with our init values
		mSP = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void CenterMap() {
		double initXOff;
		double initYOff;
		// Integer division before the float conversion, so the sizes count whole cells only.
		float xSize = this.getWidth() / this.cellWidth;
		float ySize = this.getHeight() / this.cellHeight;
		// Puts the sprite near the middle of the screen, with offsets in cells that are then
		// turned into pixels.
		initXOff = mSprite.X - (xSize/2);
		initYOff = mSprite.Y - (ySize/2);
		if(initXOff < 0)
		{	initXOff = 0;
		}
		if(initYOff < 0)
		{	initYOff = 0;
		}
		cellOffsetX = (int)(initXOff * cellWidth);
		cellOffsetY = (int)(initYOff * cellHeight);			
		
		if(cellOffsetY < 0)
		{	cellOffsetY = 0;
		}
		else if(cellOffsetY + mSurfaceHeight > cellHeight * 60) //TODO: The 60 needs to be passed in or a standard
		{	cellOffsetY = (cellHeight * 60) - mSurfaceHeight;
		}
		if(cellOffsetX < 0)
		{	cellOffsetX = 0;
		}
		else if(cellOffsetX + mSurfaceWidth > cellWidth * 60) //TODO: The 60 needs to be passed in or a standard
		{	cellOffsetX = (cellWidth * 60) - mSurfaceWidth;
		}									
		
		calculateLoopBorders();
	}
	
	public void CenterMap(int X, int Y) {
		double initXOff;
		double initYOff;
		float xSize = this.getWidth() / this.cellWidth;
		float ySize = this.getHeight() / this.cellHeight;
		
		initXOff = X - (xSize/2);
		initYOff = Y - (ySize/2);
		if(initXOff < 0)
		{	initXOff = 0;
		}
		if(initYOff < 0)
		{	initYOff = 0;
		}
		cellOffsetX = (int)(initXOff * cellWidth);
		cellOffsetY = (int)(initYOff * cellHeight);			
		
		if(cellOffsetY < 0)
		{	cellOffsetY = 0;
		}
		else if(cellOffsetY + mSurfaceHeight > cellHeight * 60) //TODO: The 60 needs to be passed in or a standard
		{	cellOffsetY = (cellHeight * 60) - mSurfaceHeight;
		}
		if(cellOffsetX < 0)
		{	cellOffsetX = 0;
		}
		else if(cellOffsetX + mSurfaceWidth > cellWidth * 60) //TODO: The 60 needs to be passed in or a standard
		{	cellOffsetX = (cellWidth * 60) - mSurfaceWidth;
		}									
		
		calculateLoopBorders();
	}	
	
	/**
	 * Does nothing if there is no thread. Otherwise it refreshes tile indices and asks for one
	 * redraw.
	 */
	public void ForceDraw() {
		if (this.mapThread != null) {
			calculateLoopBorders();
		  	mapThread.queue.add(1);
		}
	}

	public void viewProcessActivityResult(int requestCode, int resultCode, Intent data)
	{
		return;
	}
	
	/*
	 * Careful when overriding this since we may shutdown the onDraw() call prematurely.
	 * Use pauseSurfaceView to shutdown the onDraw() activity
	 * 
	 */
	@Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
		if(!hasWindowFocus)
		{	if (this.mapThread != null) {
				mapThread.paused = true; //Stop any drawing action that might cause an error if we lost focus
			}
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	@Override
	protected void onWindowVisibilityChanged (int visibility) 	
	{
		// Any change of visibility pauses drawing. Only unpauseSurfaceView resumes it.
		if (this.mapThread != null) {
			mapThread.paused = true; //Stop any drawing action that might cause an error if we lost focus
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	
	/*
	 * @return boolean
	 * 	false = there is no thread to pause
	 * 	true = Thread was paused
	 */
	public boolean pauseSurfaceView()
	{
		boolean threadStatus = true;
		if(this.gestureListener != null)
		{	this.removeCallbacks(((GestureListenerBase)this.gestureListener).action);  //Stop any updates from happening from inertial
		}																
		if (this.mapThread != null) {
			mapThread.paused = true; //Stop any drawing action from happening
		}
		else //If we don't have a valid thread, we weren't unpaused
		{
			threadStatus = false;
		}
		return threadStatus;
	}
	
	/*
	 * @return boolean
	 * 	false = there is no thread to unpause
	 * 	true = Thread was unpaused
	 */	
	public boolean unpauseSurfaceView()
	{
		boolean threadStatus = false;
		if (this.mapThread != null) {
			mapThread.paused = false; //Allow the thread to run again
			threadStatus = true;
		}
		return threadStatus;
	}		
	
	public void connectDatabase(IGameDB mDB, GameModel mG)
	{
		mDbGameAdapterBase = mDB;
		mGame = mG;
	}
    public void surfaceCreated(SurfaceHolder holder) {
    	DLOG("surfaceCreated (" + holder + ")");	
    	super.surfaceCreated(holder);
    }
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    	//Ideally this would be in onCreate() however we don't know the sizes at that point, so we
    	//only want to do this once we know our Width and Height ...
    	GameLogger.PerformVerboseLog("surfaceChanged W:" + width + " H:" + height);	
        super.surfaceChanged(holder, format, width, height);
        // The thread is created only once. Later size changes reuse it.
        if (this.mapThread == null) {
        	DLOG("this.mapThread == null -- Creating and starting the thread.");
        	mapThread = new MapThread(getHolder(), this);
        	mapThread.start();
        }
        // set up a gesture detector to handle single, double and scroll events
        setupGestures();
        
        if(this.mSprite != null)
        {	this.CenterMap();  //Has to come after the surface has been created so that we know the end values
        }
        // Asks for a first frame once the size is known. The thread is still paused until
        // unpaused.
        mapThread.queue.add(1);
    }	
    
    protected void setupGestures()
    {
    	// The preference chooses plain dragging, or dragging plus fling scrolling.
    	if(mSP.getBoolean("disable_smooth_scrolling", false) == true)  //Just standard scrolling
    	{
	        gestureListener = new GestureListenerBase(this);
	        gestures = new GestureDetector(gestureListener);
    	}
    	else
    	{
	        gestureListener = new GestureListenerFling(this);
	        gestures = new GestureDetector(gestureListener);
    	}
    }
    
}
