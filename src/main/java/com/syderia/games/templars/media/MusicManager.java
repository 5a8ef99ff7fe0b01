/*
 * Plays the game's audio from static state shared by every caller, with no locking. Short effects
 * go through one SoundPool keyed by the SOUND_ constants, and background tracks go through one
 * cached MediaPlayer per MUSIC_ constant. initSounds must run before any effect plays, since
 * playSound reads the pool, map and AudioManager that it sets. start reloads four mute preferences
 * on each call, pauses anything muted, and switches tracks while remembering the prior one so
 * MUSIC_PREVIOUS can return to it. pause fades out every playing track; release frees the players
 * and the pool so that a later initSounds and start rebuild them.
 */
package com.syderia.games.templars.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.templars.R;

import java.util.Collection;
import java.util.HashMap;

public class MusicManager {
	/**
	 * These ids key the players map and fill currentMusic and previousMusic; the check
	 * currentMusic > MUSIC_PREVIOUS in start relies on every real track id being 0 or more.
	 */
	public static final int MUSIC_MENU = 0;
	public static final int MUSIC_GAME_OVER = 1;
	public static final int MUSIC_BATTLE = 2;
	public static final int MUSIC_BOSS = 3;
	public static final int MUSIC_GETREADY = 4;
	public static final int MUSIC_STAGECOMPLETE = 5;
	
	/**
	 * Marks that no track is current, and as a request to start it means return to previousMusic.
	 */
	public static final int MUSIC_PREVIOUS = -1;
	
	/**
	 * These ids key soundPoolMap; 3 is taken by MELEE_ATTACK below, so the loaded ids run 1 to 17
	 * with no gaps.
	 */
	public static final int SOUND_ALARM = 1;
	public static final int SOUND_EXPLO_21 = 2;
	public static final int SOUND_EXPLO_64 = 4;
	public static final int SOUND_EXPLO_65 = 5;
	public static final int SOUND_EXPLO_67 = 6;
	public static final int SOUND_EXPLO_72 = 7;
	public static final int SOUND_FIRE_1 = 8;
	public static final int SOUND_FIRE_WALK = 9;
	public static final int SOUND_NARV_DIE = 10;
	public static final int SOUND_XENO_DIE = 11;
	public static final int SOUND_XENO_DIE2 = 12;
	public static final int SOUND_SHIELD_DOWN = 13;
	public static final int SOUND_POWER_UP = 14;
	public static final int SOUND_FDF_DIE = 15;
	public static final int SOUND_VICTORY = 16;
	public static final int SOUND_DEFEAT = 17;
	
    public static final int MELEE_ATTACK = 3;

	/**
	 * Maps a SOUND_ id to the sample id returned by SoundPool.load; an empty map means nothing is
	 * loaded into the current pool.
	 */
	private static HashMap<Integer,Integer> soundPoolMap = new HashMap<Integer,Integer>();
	private static SoundPool soundPool;
	private static AudioManager mgr;
	
	/**
	 * Holds one player per track id. A null value is stored when creation was skipped because the
	 * track was muted, and it acts like a missing entry, so a later start builds the player then.
	 */
	private static HashMap<Integer,MediaPlayer> players = new HashMap<Integer,MediaPlayer>();
	/**
	 * currentMusic is MUSIC_PREVIOUS while nothing plays; previousMusic keeps the last real track
	 * so that a MUSIC_PREVIOUS request can resume it.
	 */
	private static int currentMusic = MUSIC_PREVIOUS;
	private static int previousMusic = MUSIC_PREVIOUS;
	
	/**
	 * These flags are refreshed from preferences on every start, so explode sees mute_battle_sfx
	 * as false until start has run at least once.
	 */
	private static boolean mute_music = false;
	private static boolean mute_sfx = false;
	private static boolean mute_battle_music = false;
	private static boolean mute_battle_sfx = false;
	
	public static void initSounds (Context context) {
        if (soundPool == null) {
        	// Allows at most three effect streams at once, all on the music stream.
        	soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        }
        if (mgr == null) {
        	mgr=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }
        	
        // After release the pool is null and the map is empty, so this block loads the sounds
        // into the new pool.
        if (soundPoolMap.size() == 0) {
        	// load returns the sample id at once while decoding goes on in the background, so a
        	// play right after initSounds may be silent.
        	soundPoolMap.put(SOUND_ALARM, soundPool.load(context, R.raw.sound_alarm22, 1));
        	soundPoolMap.put(SOUND_EXPLO_21, soundPool.load(context, R.raw.sound_explosion21, 1));
        	soundPoolMap.put(MELEE_ATTACK, soundPool.load(context, R.raw.sound_explosion23, 1));
        	soundPoolMap.put(SOUND_EXPLO_64, soundPool.load(context, R.raw.sound_explosion_064, 1));
        	soundPoolMap.put(SOUND_EXPLO_65, soundPool.load(context, R.raw.sound_explosion_065, 1));
        	soundPoolMap.put(SOUND_EXPLO_67, soundPool.load(context, R.raw.sound_explosion_067, 1));
        	soundPoolMap.put(SOUND_EXPLO_72, soundPool.load(context, R.raw.sound_explosion_072, 1));
         	soundPoolMap.put(SOUND_FIRE_1, soundPool.load(context, R.raw.sound_thruster_007, 1));
        	soundPoolMap.put(SOUND_FIRE_WALK, soundPool.load(context, R.raw.sfx_magic_element_fire_g, 1));
        	soundPoolMap.put(SOUND_NARV_DIE, soundPool.load(context, R.raw.sfx_enviro_breakdoor_a, 1));
        	soundPoolMap.put(SOUND_XENO_DIE, soundPool.load(context, R.raw.sfx_monster_bat_death, 1));
        	soundPoolMap.put(SOUND_XENO_DIE2, soundPool.load(context, R.raw.xeno_death, 1));
        	soundPoolMap.put(SOUND_SHIELD_DOWN, soundPool.load(context, R.raw.sfx_shields_down_3, 1));
        	soundPoolMap.put(SOUND_POWER_UP, soundPool.load(context, R.raw.sfx_pickup_powerup_06, 1));	
        	soundPoolMap.put(SOUND_FDF_DIE, soundPool.load(context, R.raw.sfx_fdf_death, 1));	
        	soundPoolMap.put(SOUND_VICTORY, soundPool.load(context, R.raw.sfx_victory, 1));	
        	soundPoolMap.put(SOUND_DEFEAT, soundPool.load(context, R.raw.sfx_defeat, 1));	
        }
	}

    private static void playSound(int sound) {
   	 	GameLogger.PerformLog("DING DING DING");
   	 	// Volume is the music stream's current level over its maximum, e.g. 9 of 15 gives 0.6 on
   	 	// both channels. sound must be a loaded id, and initSounds must have run since the last
   	 	// release.
   	 	float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
   	 	float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
   	 	float volume = streamVolumeCurrent / streamVolumeMax;
    	soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
    }
    
    /**
     * Plays any loaded effect id; only the battle-effects preference can silence it.
     */
    public static void explode(int which) {
    	if (!mute_battle_sfx) {
    		playSound(which);
    	}
    }
    
    
    /**
     * Passing force as true means a new request always replaces a playing track.
     */
    public static void start(Context context, int mp) {
    	   start(context, mp, true);
    }
    
    public static void start(Context context, int mp, boolean force) {
    	
    	SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(context);
		mute_music = mSP.getBoolean("disable_music", false);
		mute_battle_music = mSP.getBoolean("disable_battle_music", false);
		mute_sfx = mSP.getBoolean("disable_general_sfx", false);
		mute_battle_sfx = mSP.getBoolean("disable_battle_sfx", false);

		// These two checks pause a track that is still playing after its category was muted. Only
		// menu, game over and battle are tested here.
		if (mute_music && (currentMusic == MUSIC_GAME_OVER || currentMusic == MUSIC_MENU)) {
			GameLogger.PerformLog("Game music is MUTED while playing [" + mp + "]");
			pause();
		}
		
		if (mute_battle_music && currentMusic == MUSIC_BATTLE) {
			GameLogger.PerformLog("Battle music is MUTED while playing [" + mp + "]");
			pause();
		}
		
		// This chain handles the requested track: a muted category pauses, an unforced call while
		// a track plays changes nothing, and anything else switches.
		if (mute_music && (mp == MUSIC_GAME_OVER || mp == MUSIC_MENU)) {
			GameLogger.PerformLog("Game is MUTED [" + mp + "]");
			pause();
		} else if (mute_battle_music && mp == MUSIC_BATTLE) {
			GameLogger.PerformLog("Battle music is MUTED [" + mp + "]");
			pause();
		} else if (!force && currentMusic > MUSIC_PREVIOUS) {
			GameLogger.PerformLog("Not forced to play music [" + mp + "]");
		} else {
			MediaPlayer m = null;
			if (mp == MUSIC_PREVIOUS) {
				// we want to return to whatever music we had before
				GameLogger.PerformLog("Using previous music [" + previousMusic + "]");
				// Trace: menu (0) was replaced by battle (2), so previousMusic is 0. A
				// MUSIC_PREVIOUS request then saves 2 as previous, pauses, sets current to 0, and
				// resumes the cached menu player.
				mp = previousMusic;
			}
			if (currentMusic == mp) {
				// we already have the correct player selected and running
				GameLogger.PerformLog("Already playing music [" + currentMusic + "]");
			} else {
				if (currentMusic != MUSIC_PREVIOUS) {
					// save what was current as previous
					previousMusic = currentMusic;
					GameLogger.PerformLog("Previous music was [" + previousMusic + "]");
					// pause fades every playing player and itself saves previousMusic and resets
					// currentMusic, which the next step overwrites with mp.
					pause();
				}
				
				currentMusic = mp;
				GameLogger.PerformLog("Current music is now [" + currentMusic + "]");
				// reuse a cached player if one exists
				m = players.get(mp);
				if (m != null) {
					// great - we have a player here
					if (!m.isPlaying()) {
						m.start();
				        for (int i = 0; i < 18; i++) {
				        	m.setVolume(i*0.05f, i*0.05f);
					        try {
								Thread.sleep(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
				        }
					}
				} else {
					// Menu, game over and battle reach here only when unmuted, because the
					// branches above catch those muted cases.
					if (mp == MUSIC_MENU) {
						if (!mute_music) {
							m = MediaPlayer.create(context, R.raw.imphenzia_soundtrack_battle_zone_level_kit_menu_loop);
							m.setLooping(true);
						}
					} else if (mp == MUSIC_GAME_OVER) {
						if (!mute_music) {
							m = MediaPlayer.create(context, R.raw.imphenzia_soundtrack_battle_zone_level_kit_game_over_loop);
							m.setLooping(true);
						}
					} else if (mp == MUSIC_BATTLE) {
						if (!mute_battle_music) {
							m = MediaPlayer.create(context, R.raw.imphenzia_soundtrack_battle_zone_level_kit_stage_long_loop);
							m.setLooping(true);
						}
					} else if (mp == MUSIC_BOSS) {
						if (!mute_battle_music) {
							m = MediaPlayer.create(context, R.raw.imphenzia_soundtrack_battle_zone_level_kit_boss_loop);
							m.setLooping(true);
						}
					} else if (mp == MUSIC_GETREADY) {
						if (!mute_battle_music) {
							m = MediaPlayer.create(context, R.raw.imphenzia_soundtrack_battle_zone_level_kit_get_ready_music_hit);
							m.setLooping(false);
						}
					} else if (mp == MUSIC_STAGECOMPLETE) {
						if (!mute_battle_music) {
							m = MediaPlayer.create(context, R.raw.imphenzia_soundtrack_battle_zone_level_kit_stage_completed_music_hit);
							m.setLooping(false);
						}
					} else {
						GameLogger.PerformLog("unsupported music number - " + mp);
						// Returns before anything is cached for the unknown id.
						return;
					}	
					
					players.put(mp, m);
					if (m == null) {
						// we must be muted
						GameLogger.PerformLog("player was not created successfully");
					} else {
						try {
							// A new player starts at 0.8, slightly below the 0.85 that the fade-in
							// reaches for a cached player.
							m.setVolume(.8f, .8f);
							m.start();
						} catch (Exception ex) {
							GameLogger.PerformErrorLog(ex.getMessage(), ex);
						}
					}
					
				}
			}
		}
    }

    /**
     * Fades each playing player by starting from 0.8 and multiplying by 0.9 nineteen times, down
     * to about 0.11, at 5 ms a step (about 95 ms each), then pauses it. The player stays cached at
     * its position for start to resume.
     */
    public static void pause() {
         Collection<MediaPlayer> col = players.values();
         for (MediaPlayer p : col) {
        	 if (p != null && p.isPlaying()) {
		        float f = 0.80f;
		        for (int i = 1; i < 20; i++) {
		        	if (p != null) {
		        		f = f * 0.9f;
		        		p.setVolume(f, f);
		        	}
			        try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		        }
        		 p.pause();
        	 }
         }
         // Records the current track for a later MUSIC_PREVIOUS; when nothing was current,
         // previousMusic keeps its older value.
         if (currentMusic != MUSIC_PREVIOUS) {
 			previousMusic = currentMusic;
 			GameLogger.PerformLog("Previous music was [" + previousMusic + "]");
 		}			
         currentMusic = MUSIC_PREVIOUS;
			GameLogger.PerformLog("Current music is now [" + currentMusic + "]");
     }
     
     /**
      * Stops and frees every cached player, then the sound pool, and resets the track state.
      */
     public static void release() {
    	 GameLogger.PerformLog("Releasing media players");
         Collection<MediaPlayer> col = players.values();
         for (MediaPlayer p : col) {
        	if (p != null) {
	        	try {
	        		if (p.isPlaying()) {
	        			p.stop();
	        		}
	        		p.release();
	        	} catch (Exception ex) {
	        		GameLogger.PerformErrorLog(ex.getMessage(), ex);
	        	}
	        }
         }
         // Clearing the values view also empties the players map, so the next start creates fresh
         // players instead of touching released ones.
         col.clear();
         
 		if (currentMusic != MUSIC_PREVIOUS) {
 			previousMusic = currentMusic;
 			GameLogger.PerformLog("Previous music was [" + previousMusic + "]");
 		}			
         currentMusic = MUSIC_PREVIOUS;
			GameLogger.PerformLog("Current music is now [" + currentMusic + "]");
         
         GameLogger.PerformLog("Releasing soundpool");
         // The pool is nulled and its map cleared together, so the next initSounds builds a new
         // pool and reloads every sample.
         if (soundPool != null) {
        	 soundPool.release();
        	 soundPool = null;
        	 soundPoolMap.clear();
         }
         
         // mgr is cleared too, so initSounds must run again before the next playSound.
         mgr = null;

     }
     
 }
