/*
 * Decides whether a block may fire. evalPreCond checks, in this order, elite status, states, gold,
 * main character, active character, item counts and threshold. It returns false at the first
 * failure and true only when every check passes. A zero field skips its check, and on states and
 * the main character the sign chooses require or forbid. The caller supplies the state and item
 * maps, and only the active-character check queries the database, through GameModel.
 */
package com.syderia.games.storyteller.model.block;

import com.syderia.games.storyteller.db.IGameDB;
import com.syderia.games.storyteller.model.GameModel;

import java.io.Serializable;
import java.util.HashMap;

public class Precondition implements Serializable {

	/**
	 * Unique modifier for Java object serialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A positive value requires that state id as a key in myStates; a negative value requires
	 * abs(value) to be absent.
	 */
	public int pre_state1;
	public int pre_state2;
	public int pre_state3;
	/**
	 * A positive value requires GameModel.Character to equal it; a negative value forbids
	 * character abs(value).
	 */
	public int main_char;
	public int active_char;
	/**
	 * Item type whose count in myItems must be at least pre_item1_num; a missing key fails even
	 * when the required count is 0.
	 */
	public int pre_item1;
	public int pre_item1_num;
	public int pre_item2;
	public int pre_item2_num;
	/**
	 * Minimum money when non-zero; money equal to it passes.
	 */
	public int pre_gold;
	/**
	 * Passes only when myThreshold is strictly greater: zthreshold 5 passes at 6 and fails at 5.
	 */
	public int zthreshold;
	/**
	 * 1 limits the block to elite games and -1 to non-elite games; any other value sets no limit.
	 */
	public int eliteOnly;
	
	public Precondition (int pre_state1,
			int pre_state2,
			int pre_state3,
			int main_char,
			int active_char,
			int pre_item1, 
			int pre_item1_num,
			int pre_item2,
			int pre_item2_num,
			int pre_gold,
			int zthreshold,
			int eliteonly) {
		this.pre_state1 = pre_state1;
		this.pre_state2 = pre_state2;
		this.pre_state3 = pre_state3;
		this.main_char = main_char;
		this.active_char = active_char;
		this.pre_item1 = pre_item1;
		this.pre_item1_num = pre_item1_num;
		this.pre_item2 = pre_item2;
		this.pre_item2_num = pre_item2_num;
		this.pre_gold = pre_gold;
		this.zthreshold = zthreshold;
		this.eliteOnly = eliteonly;
	}

	/**
	 * myStates is checked only by key, so a state mapped to false still counts as present.
	 */
	public boolean evalPreCond(HashMap < Integer, Boolean > myStates,
				GameModel mGame, HashMap < Integer, Integer > myItems, int myThreshold,
				IGameDB dbGame) {
		
		if (eliteOnly == 1 && mGame.isElite == false)
			return false;
		
		if (eliteOnly == -1 && mGame.isElite == true)
			return false;
			
			
		// check precondition values with gamemodel to see if it goes off
		if (pre_state1 < 0 && myStates.containsKey(Math.abs(pre_state1))) 
			return false;
		if (pre_state2 < 0 && myStates.containsKey(Math.abs(pre_state2))) 
			return false;
		if (pre_state3 < 0 && myStates.containsKey(Math.abs(pre_state3)))
			return false;

		if (pre_state1 > 0 && !myStates.containsKey(pre_state1)) 
			return false;
		if (pre_state2 > 0 && !myStates.containsKey(pre_state2)) 
			return false;
		if (pre_state3 > 0 && !myStates.containsKey(pre_state3))
			return false;
	
		// money check
		if (pre_gold != 0 && mGame.Money < pre_gold) 
			return false;

		// main character
		if (main_char > 0 && mGame.Character != main_char)
			return false;
		
		if (main_char < 0 && mGame.Character == Math.abs(main_char))
			return false;
			
		// character check
		if (active_char != 0){
			if (!mGame.hasCharacter(active_char, dbGame))		
				return false;
		}
		
		// item checks
		if (pre_item1 != 0) {
			if (!myItems.containsKey(pre_item1))
				return false;
			else {
				if (myItems.get(pre_item1) < pre_item1_num)
					return false;
			}
		}

		if (pre_item2 != 0) {
			if (!myItems.containsKey(pre_item2)) 
				return false;
			else {
				if (myItems.get(pre_item2) < pre_item2_num)
					return false;
			}
		}
		
		// zthreshold check
		if (zthreshold != 0 && zthreshold >= myThreshold) 
			return false;

		
		return true;
	}

	@Override
	public String toString() {
		return "Precondition [pre_state1=" + pre_state1 + ", pre_state2="
				+ pre_state2 + ", pre_state3=" + pre_state3 + ", main_char="
				+ main_char + ", active_char=" + active_char + ", pre_item1="
				+ pre_item1 + ", pre_item1_num=" + pre_item1_num
				+ ", pre_item2=" + pre_item2 + ", pre_item2_num="
				+ pre_item2_num + ", pre_gold=" + pre_gold + ", zthreshold="
				+ zthreshold + "]";
	}
}
