/*
 * Declares read access to a grid of cells: base and overlay bitmaps with their source rectangles,
 * an overlay flag, elevation and the grid's width and height.
 */
package com.syderia.games.scrollmap;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface ICellMap {

	Bitmap getBitmapForCell(int x, int y);

	Rect getRectForCell(int x, int y);

	boolean getCellOver(int x, int y);

	Bitmap getBitmapForCellOver(int x, int y);

	Rect getRectOverlayForCell(int testx, int testy);
	
	int GetElevation(int x, int y);
	
	int getWidth();
	
	int getHeight();
}
