/*
 * Grid coordinate with a Distance that callers fill in. It sorts nearest first and can be copied
 * without its distance.
 */
package com.syderia.games.storyteller.model;

@SuppressWarnings("unused")
public class CoordModel implements Comparable<CoordModel>{

	public int X;
	public int Y;
	public double Distance;
	
	public CoordModel(int x, int y)
	{
		this.X = x;
		this.Y = y;
	}
	
	@Override
	public String toString() {
		return "CoordModel [X=" + X + ", Y=" + Y + ", Distance=" + Distance
				+ "]";
	}

	@Override
	/* Sort LOW to HIGH) */
	public int compareTo(CoordModel another) {
        Double a = this.Distance;
        // Double.compareTo gives ascending order: 2.0 against 3.5 is negative, so the 2.0
        // coordinate comes first.
        return a.compareTo(another.Distance);
	}

	public CoordModel Copy()
	{
		// Only X and Y are copied, so Distance starts at 0.0 in the copy.
		return new CoordModel(this.X, this.Y);
	}
}
