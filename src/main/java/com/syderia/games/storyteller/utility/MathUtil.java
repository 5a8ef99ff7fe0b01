/*
 * Geometry helpers over CoordModel points, plus one shared Random that WeightedRoller also draws
 * from.
 */
package com.syderia.games.storyteller.utility;

import com.syderia.games.storyteller.model.CoordModel;

import java.util.Random;

public class MathUtil {
  public static final Random RND = new Random();
  
  /**
   * Cells 0..35 run row by row, six per row, mapped to 1-based column and row; p=7 and q=0 give
   * (2,2) and (1,1), distance √2 ≈ 1.414.
   */
  public static final double calculate36grid(int p, int q) {
    CoordModel point1 = new CoordModel((p%6)+1,(p/6)+1);
    CoordModel point2 = new CoordModel((q%6)+1,(q/6)+1);
    return distance(point1,point2);
  }
  
  public static final double distance (CoordModel p, CoordModel q)
  {
      double dx = p.X - q.X;  // horizontal difference 
      double dy = p.Y - q.Y;  // vertical difference 
      return Math.sqrt (dx * dx + dy * dy);
  }
}
