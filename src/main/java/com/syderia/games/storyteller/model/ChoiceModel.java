/*
 * Data for a yes-or-no choice: the image, title and button text resources, a dialog id for each
 * answer, up to four block ids for each answer, a dialog for before the choice, and flags for the
 * main character and the player's side.
 */
package com.syderia.games.storyteller.model;

@SuppressWarnings("unused")
public class ChoiceModel {

	public int id;
	
	public int as_main;
	public int player_side;

	public int imgRes;
	public int txtRes;
	public int yesRes;
	public int noRes;
	public int diagYes;
	public int diagNo;
	
	public int yes_block1;
	public int yes_block2;
	public int yes_block3;
	public int yes_block4;
	
	public int no_block1;
	public int no_block2;
	public int no_block3;
	public int no_block4;
	public int preDiag;

	/**
	 * The parameters are not in field order. diagYes and diagNo come right after playerSide,
	 * before the four resources, and the resources are renamed: thumbnailRes goes to imgRes,
	 * titleRes to txtRes, yesBtnRes to yesRes and noBtnRes to noRes. A caller that passes them in
	 * field order would store the values in the wrong fields.
	 */
	public ChoiceModel(int id, int asMain, int playerSide, int diagYes, int diagNo,
			int thumbnailRes, int titleRes, int yesBtnRes, int noBtnRes, int yesBlock1, int yesBlock2, int yesBlock3, int yesBlock4,
			int noBlock1, int noBlock2, int noBlock3, int noBlock4, int preDiag)
	{
		super();
		
		this.id = id;
		
		this.as_main = asMain;
		this.player_side = playerSide;

		this.imgRes = thumbnailRes;
		this.txtRes = titleRes;
		this.yesRes = yesBtnRes;
		this.noRes = noBtnRes;
		this.diagYes = diagYes;
		this.diagNo = diagNo;
		
		this.yes_block1 = yesBlock1;
		this.yes_block2 = yesBlock2;
		this.yes_block3 = yesBlock3;
		this.yes_block4 = yesBlock4;
		
		this.no_block1 = noBlock1;
		this.no_block2 = noBlock2;
		this.no_block3 = noBlock3;
		this.no_block4 = noBlock4;
		
		this.preDiag = preDiag;
	}

	@Override
	public String toString() {
		// Lists every field, including both sets of four block ids, so one log line shows the
		// whole choice.
		return "ChoiceModel [id=" + id + ", as_main=" + as_main
				+ ", player_side=" + player_side + ", imgRes=" + imgRes
				+ ", txtRes=" + txtRes + ", yesRes=" + yesRes + ", noRes="
				+ noRes + ", diagYes=" + diagYes + ", diagNo=" + diagNo
				+ ", yes_block1=" + yes_block1 + ", yes_block2=" + yes_block2
				+ ", yes_block3=" + yes_block3 + ", yes_block4=" + yes_block4
				+ ", no_block1=" + no_block1 + ", no_block2=" + no_block2
				+ ", no_block3=" + no_block3 + ", no_block4=" + no_block4
				+ ", preDiag=" + preDiag + "]";
	}
	
}
