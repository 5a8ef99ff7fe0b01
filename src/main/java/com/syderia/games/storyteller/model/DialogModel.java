/*
 * Cinema step for one dialog line: group, text resource, speaker profile, the flags for main
 * character, recruitment and side, and the inherited artwork.
 */
package com.syderia.games.storyteller.model;

@SuppressWarnings("unused")
public class DialogModel extends BaseCinemaStep {
	
	public int id;
	public int group; // segments of dialog
	/**
	 * The constructor does not set this, so it stays null until a caller assigns it.
	 */
	public String dynamicDiag1; // Builds sentences
	
	public int staticDiag1;
	
	public int charProfileres;
    public int onPlayersSide;
	public int asMainChar;
	public int ifCharRecruited;
	
	/**
	 * The last parameter, playersSide, goes into onPlayersSide, while asMainChar and
	 * ifCharRecruited come before it.
	 */
	public DialogModel(int id,
			int group,
			int staticDiag1,
			int charProfileres,
			int asMainChar,
			int ifCharRecruited,
			int playersSide)
	{
		this.id = id;
		this.group = group;
		this.staticDiag1 = staticDiag1;

		this.charProfileres = charProfileres;
		
		this.onPlayersSide = playersSide;
		
		this.asMainChar = asMainChar;
		this.ifCharRecruited = ifCharRecruited;
	}

}
