/*
 * Declares a drawable, touchable view of an ICellMap. It takes SurfaceHolder lifecycle and window
 * focus callbacks, draws onto a Canvas and handles MotionEvents. It also keeps a cell offset that
 * setCellOffset writes and getCellOffsetX and getCellOffsetY read.
 */
package com.syderia.games.scrollmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public interface ICellMapSurface {

	void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

	void onWindowFocusChanged(boolean hasWindowFocus);

	void surfaceCreated(SurfaceHolder holder);

	void surfaceDestroyed(SurfaceHolder holder);

	Bitmap getSpriteBitmapForCell(int x, int y, int i);

	int getCellOffsetX();

	int getCellOffsetY();

	boolean onTouchEvent(MotionEvent event);

	void onDraw(Canvas canvas);

	void setMap(ICellMap map);

	void setCellOffset(int offsetX, int offsetY);

}
