/*
 * Fixed record for one battle: an id, a name, a group and five block ids, set once by the
 * constructor.
 */
package com.syderia.games.storyteller.model;

// Battles
public class BattleModel {

	public int ID;

	public String name;
	public int Group;
	
	public int block1;
	public int block2;
	public int block3;
	public int block4;
	public int block5;

	/**
	 * The arguments map in order to ID, name, Group and block1 to block5.
	 */
	public BattleModel(int id, String name, int group, int block1, int block2,
			int block3, int block4, int block5)
	{
		super();
		
		this.ID = id;
		
		this.name = name;
		this.Group = group;
		
		this.block1 = block1;
		this.block2 = block2;
		this.block3 = block3;
		this.block4 = block4;
		this.block5 = block5;
	}
}
