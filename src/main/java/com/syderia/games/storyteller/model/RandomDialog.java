/*
 * Holds one dialog record as public fields that the constructor sets once.
 */
package com.syderia.games.storyteller.model;

public class RandomDialog {

	public int id;
	public int group;
	public String Name;
	public int res;
	public int artres;
	public int promptres;
	
	
	/**
	 * The arguments map in order: diag1 goes to res, diagport1 to artres and pRes to promptres.
	 */
	public RandomDialog(int dialogid, int groupid, String string, int diag1, int diagport1, int pRes) {
		this.id = dialogid;
		this.group = groupid;
		this.Name = string;
		this.res = diag1;
		this.artres = diagport1;
		this.promptres = pRes;
	}


}
