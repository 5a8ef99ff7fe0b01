/*
 * Holds one shop item's catalogue values; the constructor sets every field except DbKey, which
 * stays at 0.
 */
package com.syderia.games.templars.model;

public class ItemModel {

	public int SaleType;
	public int DbKey;
	public int ID;
	public int Action;
	public int Rating;
	public Boolean EliteOnly;
	public int Cost;
	public int Prestige;
	public int Res;
	public int Name;
	public int Desc1Res; // Description
	public int Desc2Res; // Description

	public ItemModel(int id, int saleType, int action, int rating, int elite, int cost, int pres, int res, int name,
			int desc1, int desc2) {

		ID = id;
		SaleType = saleType;
		Action = action;
		Rating = rating;
		// Only exactly 1 gives true; 0, 2 or any other value gives false.
		EliteOnly = elite == 1 ? true : false;
		Cost = cost;
		Prestige = pres;
		Res = res;
		Name = name;
		Desc1Res = desc1;
		Desc2Res = desc2;
	}

}
