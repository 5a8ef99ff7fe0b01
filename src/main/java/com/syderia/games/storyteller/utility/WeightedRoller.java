/*
 * Picks a key at random, with a chance proportional to its weight. Keys and weights sit in
 * parallel lists kept in the same order; the map records which keys exist.
 */
package com.syderia.games.storyteller.utility;

import java.util.ArrayList;
import java.util.HashMap;

public class WeightedRoller {
  private HashMap<Integer,Integer> mMap = new HashMap<Integer,Integer>();
  private ArrayList<Integer> mKeys = new ArrayList<Integer>();
  private ArrayList<Integer> mWeights = new ArrayList<Integer>();
  
  public void setOption(int key, int weight) {
    if (mMap.containsKey(key)) {
      for (int x=0;x<mKeys.size();x++) {
        if (mKeys.get(x)==key) {
          mWeights.set(x, weight);
        }
      }
    } else {
      mMap.put(key, weight);
      mKeys.add(key);
      mWeights.add(weight);
    }
  }
  
  public int roll() {
    int tweight = 0;
    if (mMap.size()==0) {
      // With no options this returns 0, the same as a key of 0.
      return 0;
    } else {
      for (int x=0;x<mKeys.size();x++) {
        tweight += mWeights.get(x);
      }
      // With weights 1 and 3 the total is 4; a draw of 0 returns the first key, and 1 to 3 the
      // second. A total of zero makes nextInt throw.
      int random = MathUtil.RND.nextInt(tweight);
      // walk the running total so the stored weights stay unchanged
      int running = 0;
      for (int x=0;x<mKeys.size();x++) {
        running += mWeights.get(x);
        if (random < running) {
          return mKeys.get(x);
        }
      }
    }
    return mMap.size()==0?0:mKeys.get(0);
  }
}
