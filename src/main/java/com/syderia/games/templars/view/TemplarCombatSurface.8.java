package com.syderia.games.templars.view;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import com.syderia.games.scrollmap.ICellMapSurface;
import com.syderia.games.scrollmap.ICellSpriteMap;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.media.MusicManager;
import com.syderia.games.templars.model.GameCharacterSpriteModel;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Combat map surface; this part handles touch input while the current player aims a profession
 * special at a cell.
 */
public class TemplarCombatSurface extends BaseSurfaceView implements SurfaceHolder.Callback, ICellMapSurface
{	
	
	/**
	 * Friendly sprites keyed by the id that mapSprites.getSpriteForCell returns; specials look up
	 * their target here.
	 */
	public final ConcurrentHashMap<Integer,GameCharacterSpriteModel> mGoodGuys = new ConcurrentHashMap<Integer,GameCharacterSpriteModel>();
	
	private boolean mIsClicking = false;
	
	/**
	 * A drag scrolls the map; a tap that never became a drag on a SPECIAL cell spends one action
	 * point and one MP. Always returns true, so every event is consumed.
	 */
	private boolean onTouchEvent_PlayerTurn_Special(MotionEvent event)	
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
        	isMoving = false;
        	lastTouchX = (int) event.getX();
            lastTouchY = (int) event.getY();
        	startXmove = lastTouchX;
            startYmove = lastTouchY;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {        	    
        	if (!isMoving)
        	{
        		// Distance from the press point, not from the last move event, so slow drags still
        		// add up to a scroll.
        		int difX = (startXmove > lastTouchX) ? startXmove - lastTouchX : lastTouchX - startXmove;
        		int difY = (startYmove > lastTouchY) ? startYmove - lastTouchY : lastTouchY - startYmove;
        		// Movement past 70% of a cell marks the gesture as a drag, so the following
        		// ACTION_UP is not taken as a tap.
        		if(difX > (cellHeight * 0.7) || difY > (cellWidth * 0.7))
        		{
        			isMoving = true;
        		}
        	}
        	// Finger moving right or down shifts the view left or up, so the offset grows by the
        	// reverse of the finger's change.
        	cellOffsetX += (lastTouchX - (int) event.getX());
        	cellOffsetY += (lastTouchY - (int) event.getY());
        	 
        	// Don't scroll any further than the maps width and height.
        	if (cellOffsetX < 0) cellOffsetX = 0;
        	else if (cellOffsetX > (map.getWidth() * cellWidth) - getWidth()) 
        	{
        		// Largest offset that still fills the view; on a map smaller than the view this is
        		// negative.
        		cellOffsetX = (map.getWidth() * cellWidth) - getWidth();
        	}
        	if (cellOffsetY < 0) cellOffsetY = 0;
        	else if (cellOffsetY > (map.getHeight() * cellHeight) - getHeight()) 
        	{
        		cellOffsetY = (map.getHeight() * cellHeight) - getHeight();
        	}
        
        	// Kept for the next ACTION_MOVE delta, while startXmove stays at the press point.
        	lastTouchX = (int)event.getX();
        	lastTouchY = (int)event.getY();
        	
        	ForceDraw();
        } 
		else if (event.getAction() == MotionEvent.ACTION_UP) 
			   {
			if (!isMoving)
        	{
				// Guards against re-entering the tap handling until it has finished.
				if (!mIsClicking)
				{
					mIsClicking = true;
					if(currentPlayerSprite != null && mPlayerInControl) 
						 if (!touch_flag_playerTurn_Attack && !touch_flag_playerTurn_Move)
					     {
								// translate the touch position from screen pixels to cells
								int sx = (int) Math
										.ceil((((float) cellOffsetX + event.getX()) / (float) cellWidth));
								// With a 32-pixel cell, offset 0 and touch y 40, ceil(40/32) is 2,
								// and the decrement below gives cell 1.
								int sy = (int) Math
										.ceil((((float) cellOffsetY + event.getY()) / (float) cellHeight));

								// cell indexes are zero-based, compensate now
								sx--;
								sy--;

							GameLogger.PerformPerLog("TouchX: " + sx + " TouchY: " + sy + "  SpriteX:" + currentPlayerSprite.X + " SpriteY:" + currentPlayerSprite.Y);

							// MP is not checked here; only one action point is required, and MP is
							// decremented regardless.
							if ((mapSprites.getSelectForCell(sx, sy) == ICellSpriteMap.SelectType.SPECIAL) && (currentPlayerSprite.gameCharacter.ActionPoints >= 1))
							{
								// Both the caster's MP and action points are saved before the
								// effect is applied to the target.
								currentPlayerSprite.gameCharacter.ActionPoints--;
								currentPlayerSprite.gameCharacter.MP--;
								mDbGameAdapter.updateCharacterCombat(currentPlayerSprite.gameCharacter.Id, currentPlayerSprite.gameCharacter.HP, currentPlayerSprite.gameCharacter.MP);
								mDbGameAdapter.updateGameActionAndAmmoClips(currentPlayerSprite.gameCharacter.Id, currentPlayerSprite.gameCharacter.Weapon1_Clip, currentPlayerSprite.gameCharacter.Weapon2_Clip, currentPlayerSprite.gameCharacter.ActionPoints);

								// SPECIAL - SCOUT
								if(currentPlayerSprite.gameCharacter.ProfessionId == 0)
								{
									// Give the target 3 AP if equipment 38 is owned, 2 AP if not.
									GameCharacterSpriteModel gameCharacterSpriteModel = mGoodGuys.get(mapSprites.getSpriteForCell(sx, sy));
									
									// This check runs against equipment count, not against the
									// target's own gear.
									if(mDbGameAdapter.count_Equipment(38) > 0L)
									{
										gameCharacterSpriteModel.gameCharacter.ActionPoints += 3;
									}
									else
									{
										gameCharacterSpriteModel.gameCharacter.ActionPoints += 2;
									}
									mDbGameAdapter.updateGameActionAndAmmoClips(gameCharacterSpriteModel.gameCharacter.Id, gameCharacterSpriteModel.gameCharacter.Weapon1_Clip, gameCharacterSpriteModel.gameCharacter.Weapon2_Clip, gameCharacterSpriteModel.gameCharacter.ActionPoints);
									toast_special_scout(currentPlayerSprite.gameCharacter.MP);
								}
								// SPECIAL - CHAPLAIN
								else if(currentPlayerSprite.gameCharacter.ProfessionId == 2)
								{
									// Set the target's HP to 6 if equipment 40 is owned, to 5 if not
									GameCharacterSpriteModel gameCharacterSpriteModel = mGoodGuys.get(mapSprites.getSpriteForCell(sx, sy));
									
									if(mDbGameAdapter.count_Equipment(40) > 0L)
									{
										gameCharacterSpriteModel.gameCharacter.HP = 6;
										// After the assignment above, this clamp leaves HP at 6;
										// the chaplain special sets HP outright rather than adding
										// to it.
										gameCharacterSpriteModel.gameCharacter.HP = (gameCharacterSpriteModel.gameCharacter.HP <= 6 ? gameCharacterSpriteModel.gameCharacter.HP : 6);
									}
									else
									{
										gameCharacterSpriteModel.gameCharacter.HP = 5;
										gameCharacterSpriteModel.gameCharacter.HP = (gameCharacterSpriteModel.gameCharacter.HP <= 5 ? gameCharacterSpriteModel.gameCharacter.HP : 5);
									}
									mDbGameAdapter.updateCharacterCombat(gameCharacterSpriteModel.gameCharacter.Id, gameCharacterSpriteModel.gameCharacter.HP, gameCharacterSpriteModel.gameCharacter.MP);
									toast_special_chaplain(currentPlayerSprite.gameCharacter.MP);
								}
								// SPECIAL - NAVAL OFFICER
								else if(currentPlayerSprite.gameCharacter.ProfessionId == 3)
								{
									// Refill both weapon clips of the target
									GameCharacterSpriteModel gameCharacterSpriteModel = mGoodGuys.get(mapSprites.getSpriteForCell(sx, sy));
									
									// Clips are refilled to each weapon model's capacity.
									gameCharacterSpriteModel.gameCharacter.Weapon1_Clip = gameCharacterSpriteModel.gameCharacter.mWeaponModel1.Clip;
									gameCharacterSpriteModel.gameCharacter.Weapon2_Clip = gameCharacterSpriteModel.gameCharacter.mWeaponModel2.Clip;
									mDbGameAdapter.updateGameActionAndAmmoClips(gameCharacterSpriteModel.gameCharacter.Id, gameCharacterSpriteModel.gameCharacter.Weapon1_Clip, gameCharacterSpriteModel.gameCharacter.Weapon2_Clip, gameCharacterSpriteModel.gameCharacter.ActionPoints);
									toast_special_naval(currentPlayerSprite.gameCharacter.MP);
								}
								
								// AND THE SPECIAL SOUND
								MusicManager.explode(14); // special sound								
								// Makes any movement still in progress stop after a special is
								// used.
								abort_flag_playerTurn_Move = true; // cancel out any ongoing movement
							}
					     }
						// The HUD refresh and map-thread queue entry run on every tap that was not
						// a drag and was not already being handled, even when no special fired.
						act.updateHUD(true);
						mIsClicking = false;
						mapThread.queue.add(1);
					}
				}
        }
        
        return true;
	}
}
