/*
 * Holds one weapon's stats and resource ids. It is serializable, which GameMonsterModel needs
 * because it keeps one in a non-transient field.
 */
package com.syderia.games.templars.model;

import java.io.Serializable;

public class WeaponModel implements Serializable{

	private static final long serialVersionUID = 1L;

	public int WeaponType;
	public int Damage;
	public int Range;
	public int Cost;
	public int Prestige;
	public int Speed;
	public int Mass;
	public int Res;
	public int ResHUD;
	public int Clip;
	public int ActionPoints;
	public int NameRes;
	public int NameRes2;
	public int DbKey;
	public int ID;
	public int SaleType;
	public int Accurate;
	public int SoundFx; 
	public int Desc1Res; // Description
	public int Desc2Res; // Description
	public boolean EliteOnly = false;
	public int OptRange;

	/**
	 * Argument order differs from field order; in particular sound, speed and ar fill SoundFx,
	 * Speed and Accurate. DbKey is not set, so it stays 0.
	 */
	public WeaponModel(int id, int saleType, int weaponType, int damage, 
			int mass, int range, int cost, int pres, int res,
			int resHUD, int clipSize, int ap, int sound, int speed, int ar, int name, int name2,
			int desc1, int desc2, int optRange, int elite) {

		ID = id;
		SaleType = saleType;
		WeaponType = weaponType;
		Damage = damage;
		Mass = mass;
		Range = range;
		Cost = cost;
		Prestige = pres;
		Res = res;
		ResHUD = resHUD;
		Clip = clipSize;
		ActionPoints = ap;
		NameRes = name;
		NameRes2 = name2;
		SoundFx = sound;
		Accurate = ar;
		Speed = speed;
		Desc1Res = desc1;
		Desc2Res = desc2;
		OptRange = optRange;
		// Only 1 marks the weapon elite-only; any other value leaves it false.
		EliteOnly = elite == 1 ? true : false;

	}
	
	/**
	 * Lists only some fields; Prestige, Speed, Accurate, SoundFx, OptRange, EliteOnly and the HUD
	 * and description ids are left out.
	 */
	@Override
	public String toString() {
		return "WeaponModel [ID=" + ID + ", SaleType=" + SaleType + ", WeaponType=" + WeaponType + ", Damage="
				+ Damage + ", Range=" + Range + ", Cost=" + Cost + ", Res=" + Res + ", Clip=" + Clip
				+ ", ActionPoints=" + ActionPoints + ", NameRes=" + NameRes
				+ ", NameRes2=" + NameRes2 + ", DbKey=" + DbKey + ", Mass="
				+ Mass + "]";
	}

}
