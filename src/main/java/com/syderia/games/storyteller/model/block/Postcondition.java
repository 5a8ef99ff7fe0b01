/*
 * Applies a block's aftereffects to the game, writing each change both to GameModel and through
 * IGameDB. Most fields are sign-encoded: a positive value sets or adds, a negative value clears or
 * removes abs(value), and zero skips. executePostCondition works in a fixed order: states, gold,
 * deleting the fired block, adding or removing follow-up blocks, teleport, characters, items, and
 * finally the turn advance. A teleport with a target id parses the destination region's TMX map
 * through TmxParseTargets to find the new tile coordinates.
 */
package com.syderia.games.storyteller.model.block;

import android.content.res.Resources;

import com.syderia.games.storyteller.catalog.IBlockCatalog;
import com.syderia.games.storyteller.catalog.IRegionCatalog;
import com.syderia.games.storyteller.db.IGameDB;
import com.syderia.games.storyteller.model.CoordModel;
import com.syderia.games.storyteller.model.GameModel;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.TmxParseTargets;

import java.io.Serializable;

public class Postcondition implements Serializable {
	
	/**
	 * Unique modifier for Java object serialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A positive value sets that state id to 1, and a negative value sets state abs(value) to 0.
	 * post_state2 and post_state3 follow the same rule.
	 */
	public int post_state1;
	public int post_state2;
	public int post_state3;
	/**
	 * Region id to move the player to when it is non-zero. tele_id, when it is also non-zero,
	 * picks a target in that region's map that supplies the new tile coordinates.
	 */
	public int tele;
	public int tele_id;
	/**
	 * Item type. post_item1_num gives the count: a positive count inserts that many items, and a
	 * negative count deletes that many by type, so -2 deletes two.
	 */
	public int post_item1;
	public int post_item1_num;
	public int post_item2;
	public int post_item2_num;
	public int xp;
	/**
	 * Added to the game's money, so a negative value subtracts; the total is saved even when this
	 * is zero.
	 */
	public int gold;
	public int active_char;
	public int move_char;
	public int move;
	/**
	 * A positive value inserts that block into the game, and a negative value deletes block
	 * abs(value). post_block2 works the same way.
	 */
	public int post_block;
	public int post_block2;
	/**
	 * Turns to advance after every other effect; zero or a negative value leaves the turn
	 * unchanged.
	 */
	public int use_turn;
	
	public Postcondition(int post_state1,
						 int post_state2,
						 int post_state3,
						 int tele,
						 int tele_id,
						 int post_item1, 
						 int post_item1_num,
						 int post_item2,
						 int post_item2_num,
						 int xp,
						 int gold,
						 int active_char,
						 int move_char,
						 int move,
						 int post_block,
						 int post_block2,
						 int use_turn) {
		 this.post_state1 = post_state1;
		 this.post_state2 = post_state2;
		 this.post_state3 = post_state3;
		 this.tele = tele;
		 this.tele_id = tele_id;
		 this.post_item1 = post_item1;
		 this.post_item1_num = post_item1_num;
		 this.post_item2 = post_item2;
		 this.post_item2_num = post_item2_num;
		 this.xp = xp;
		 this.gold = gold;
		 this.active_char = active_char;
		 this.move_char = move_char;
		 this.move = move;
		 this.post_block = post_block;
		 this.post_block2 = post_block2;
		 this.use_turn = use_turn;
	}
	
	/**
	 * block_id names the block that fired and is deleted from the game unless it is 0. mGame.DEBUG
	 * runs before and after the changes.
	 */
	public boolean executePostCondition(IGameDB dbGame,
			GameModel mGame,
			 Resources res,
			 int block_id,
			 IBlockCatalog mBlockCatalog,
			 IRegionCatalog mRegionCatalog) {
		 // update states
		 GameLogger.PerformLog("executePostCondition");
		 GameLogger.PerformLog(this.toString());
		 mGame.DEBUG();
		 // Positive states are set before negative ones are cleared. With post_state1=5 and
		 // post_state2=-5, state 5 is set to 1 and then to 0, so it ends up cleared.
		 if (post_state1 > 0) {
			 dbGame.updateGameState(post_state1, 1);
			 GameLogger.PerformLog("HIT STATE: " + post_state1);
		 }
		 
		 if (post_state2 > 0) {
			 dbGame.updateGameState(post_state2, 1);
			 GameLogger.PerformLog("HIT STATE: " + post_state2);
		 }
			
		 if (post_state3 > 0) {
			 dbGame.updateGameState(post_state3, 1);
			 GameLogger.PerformLog("HIT STATE: " + post_state3);
		 }
		 
		 if (post_state1 < 0) {
			 dbGame.updateGameState(Math.abs(post_state1), 0);
			 GameLogger.PerformLog("HIT STATE: " + post_state1);
		 }
			
		 if (post_state2 < 0) {
			 dbGame.updateGameState(Math.abs(post_state2), 0);
			 GameLogger.PerformLog("HIT STATE: " + post_state2);
		 }
		 
		 if (post_state3 < 0) {
			 dbGame.updateGameState(Math.abs(post_state3), 0);
			 GameLogger.PerformLog("HIT STATE: " + post_state3);
		 }
		 
		 // Update gold
		 mGame.Money += gold;
		 // Stores the new total, not the change: money 100 with gold -30 stores 70.
		 dbGame.updateGameGold(mGame.Money);

		 // delete this block
		 if (block_id != 0)
			 dbGame.deleteGameBlock(block_id);
		 
		 // Add or Delete post blocks
		 if (post_block != 0 || post_block2 != 0) {
			 // The inserted row takes its region from the catalog block's trigger and is stamped
			 // with the current game turn.
			 if (post_block > 0) {
				 BlockModel b1 = mBlockCatalog.getBlockModel(post_block);
				 dbGame.insertNewGameBlock(b1.Id, b1.mTrigger.region, mGame.Turn);
			 }
			 else if (post_block < 0) {
				 BlockModel b1 = mBlockCatalog.getBlockModel(Math.abs(post_block));
				 dbGame.deleteGameBlock(b1.Id);
			 }
			 
			// Handled separately from post_block, so one postcondition can add one block and
			// remove another.
			if (post_block2 > 0) {
				BlockModel b1 = mBlockCatalog.getBlockModel(post_block2);
				dbGame.insertNewGameBlock(b1.Id, b1.mTrigger.region, mGame.Turn);
			}
			else if (post_block2 < 0) {
				BlockModel b1 = mBlockCatalog.getBlockModel(Math.abs(post_block2));
				dbGame.deleteGameBlock(b1.Id);
			}
		 }

		 // process tele
		 if (tele != 0) {
				 
				 // The target's coordinates update the stored zone and the GameModel tile position
				 // together, so both stay in step.
				 if (tele_id != 0) {
					 
					 TmxParseTargets tpt = new TmxParseTargets(res, mRegionCatalog.getRegionModel(tele).mTmx);
					 CoordModel cm = tpt.getTarget(tele_id);
					 
					 dbGame.updateGameZone(tele, cm.X, cm.Y, mGame.Turn);					 
					 mGame.TileX = cm.X;
					 mGame.TileY = cm.Y;
					 mGame.RegionId = tele;
					 
				 } else {
					 // Without a target id only the region changes; the current tile coordinates
					 // are kept and stored with it.
					 mGame.RegionId = tele;
					 dbGame.updateGameZone(tele, mGame.TileX, mGame.TileY, mGame.Turn);
				 }
		}
		
		// add characters and character moves
		mGame.addCharacter(active_char, dbGame);
		mGame.addCharacterMove(move_char, move, dbGame);
			 
		 // add or remove items
		 if (post_item1 != 0) {
			 GameLogger.PerformLog("In post item 1");
			 // post_item1_num 3 inserts three rows of type post_item1, and -2 calls
			 // deleteGameItemByType twice. A count of zero does nothing.
			 if (post_item1_num > 0) {
				 GameLogger.PerformLog("In ADD post item 1");
				 for (int i = 1; i <= post_item1_num; i++)
					 dbGame.insertGameItem(post_item1);				 
			 }
			 else if (post_item1_num < 0) {
				 GameLogger.PerformLog("In DEL post item 1");
				 for (int i = 1; i <= Math.abs(post_item1_num); i++)
					 dbGame.deleteGameItemByType(post_item1);			 
			 }
		 }
		 
		 if (post_item2 != 0) {
			 GameLogger.PerformLog("In post item 2");
			 if (post_item2_num > 0) {
				 GameLogger.PerformLog("In ADD post item 2");
				 for (int i = 1; i <= post_item2_num; i++)
					 dbGame.insertGameItem(post_item2);				 
			 }
			 else if (post_item2_num < 0) {
				 for (int i = 1; i <= Math.abs(post_item2_num); i++)
					dbGame.deleteGameItemByType(post_item2);			 
				GameLogger.PerformLog("In DEL post item 2");
			 }
		 }
		 
		// The turn advances last, so blocks inserted and zone updates made above carry the turn
		// from before this postcondition used time.
		if (use_turn > 0) {
			mGame.Turn = mGame.Turn + use_turn;
			dbGame.updateGameTurn(mGame.Turn);
		}
		
		mGame.DEBUG();
		return false;
	}

	@Override
	public String toString() {
		return "Postcondition [post_state1=" + post_state1 + ", post_state2="
				+ post_state2 + ", post_state3=" + post_state3 + ", tele="
				+ tele + ", tele_id=" + tele_id + ", post_item1=" + post_item1
				+ ", post_item1_num=" + post_item1_num + ", post_item2="
				+ post_item2 + ", post_item2_num=" + post_item2_num + ", xp="
				+ xp + ", gold=" + gold + ", active_char=" + active_char
				+ ", move_char=" + move_char + ", move=" + move
				+ ", post_block=" + post_block + ", post_block2=" + post_block2
				+ "]";
	}
}
