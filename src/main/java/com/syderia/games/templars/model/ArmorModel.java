/*
 * Serializable record of one armor entry's protection values, cost, prestige and resource ids. The
 * constructor takes its arguments in an order that differs from the field order and turns an int
 * elite flag into a boolean.
 */
package com.syderia.games.templars.model;

import java.io.Serializable;

public class ArmorModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public int ID;
	public int ArmorType;
	public int SaleType;
	public int Ballistic;
	public int Impact;
	public int Dodge;
	public int Res;
	public int AtreusSystem;
	public int NameRes;
	public int NameRes2;
	public int Cost;
	public int WardSaves;
	public int Desc1Res;
	public int Desc2Res;
	public int Prestige;
	public boolean EliteOnly = false;
	/**
	 * The constructor does not set DbKey, so it stays 0 until assigned.
	 */
	public int DbKey;

	public ArmorModel(int id, int saleType, int armorType, int ballistic,
			int dodge, int impact,
			int wardSaves, int cost, int prestige, int res,
			int atreusSystem, int nameRes, int nameRes2, int desc1Res, int desc2Res, int eliteOnly) {
		this.ID = id;
		this.SaleType = saleType;
		this.ArmorType = armorType;
		this.Ballistic = ballistic;
		this.Dodge = dodge;
		this.Cost = cost;
		this.Prestige = prestige;
		this.Res = res;
		this.AtreusSystem = atreusSystem;
		this.NameRes = nameRes;
		this.NameRes2 = nameRes2;
		this.Impact = impact;
		this.WardSaves = wardSaves;
		this.Desc1Res = desc1Res;
		this.Desc2Res = desc2Res;
		// Only 1 gives true; 0 or any other value gives false.
		this.EliteOnly = (eliteOnly == 1) ? true : false;

	}
}
