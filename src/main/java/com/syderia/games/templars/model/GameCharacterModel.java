/*
 * Holds one character read from a database cursor row. It resolves the weapon and armor indices
 * into catalog models and derives action points, a prestige icon and prestige titles. The
 * constructor reads fixed column positions and then calls setupSubModels, so the cursor must sit
 * on a row of that layout. calculateActionPoints needs the armor and second weapon models that
 * setupSubModels sets. Prestige is never read from the cursor, so it stays 0 until assigned, which
 * selects the lowest icon and titles.
 */
package com.syderia.games.templars.model;

import android.database.Cursor;

import com.syderia.games.templars.R;
import com.syderia.games.templars.catalog.ArmorCatalog;
import com.syderia.games.templars.catalog.WeaponCatalog;
import com.syderia.games.templars.db.Codes;

import java.io.Serializable;

public class GameCharacterModel implements Serializable {

private static final long serialVersionUID = 1L;
    public int Id;
    public int CharacterId;
    public String DisplayName;
    public int ProfessionId;
    public int Strength;
    public int Quickness;
    public int Armor = 0;
    public int ActionPoints = 0;
    /**
     * ReactionSpeed and WeaponActive are not read from the cursor and keep these defaults.
     */
    public int ReactionSpeed = 1;
    public int WeaponActive = 1;
    public int skillRanged;
    public int skillWarrior;
    public int skillTactics;
    public int skillStealth;
    public int ranged_total_score;
    public int warrior_total_score;
    public int warrior_level_score;
    public int ranged_level_score;
    public int survived_score;
    public int HP;
    public int MP;
    public int Exp;
    public int Level;
    public int Prestige;
    public int Status;
    public int Weapon1 = 0;
    public int Weapon2 = 0;
    public int Weapon1_Clip;
    public int Weapon2_Clip;
    public WeaponModel mWeaponModel1;
    public WeaponModel mWeaponModel2;
    public ArmorModel mArmorModel1;

    /**
     * Columns are read by position and some indices are skipped, so reordering the query's columns
     * silently shifts every value.
     */
    public GameCharacterModel(Cursor cursor) {
		Id = cursor.getInt(0);
		Strength = cursor.getInt(2);
		Quickness = cursor.getInt(3);
		skillRanged = cursor.getInt(7);
		skillWarrior = cursor.getInt(8);
		skillTactics = cursor.getInt(13);
		skillStealth = cursor.getInt(14);
		ranged_total_score = cursor.getInt(15);
		warrior_total_score = cursor.getInt(16);
		warrior_level_score = cursor.getInt(17);
		ranged_level_score = cursor.getInt(18);
		survived_score = cursor.getInt(19);
		HP = cursor.getInt(23);
		MP = cursor.getInt(24);
		Exp = cursor.getInt(25);
		Armor = cursor.getInt(26);
		Weapon1 = cursor.getInt(27);
		Weapon2 = cursor.getInt(28);
		Level = cursor.getInt(32);
		Status = cursor.getInt(33);
		ActionPoints = cursor.getInt(34);
		Weapon1_Clip = cursor.getInt(35);
		Weapon2_Clip = cursor.getInt(36);
		CharacterId = cursor.getInt(37);
		DisplayName = cursor.getString(38);
		ProfessionId = cursor.getInt(39);

        setupSubModels();
    }

	/**
	 * A negative index skips the lookup and leaves that model null; an index past a catalog array
	 * throws ArrayIndexOutOfBoundsException. Fresh catalog objects are built on each call.
	 */
	public void setupSubModels() {
    	WeaponCatalog wc = new WeaponCatalog();
		if (Weapon1 >= 0) {
			mWeaponModel1 = wc.GAME_WEAPONS[Weapon1];
		}
		if (Weapon2 >= 0) {
			mWeaponModel2 = wc.GAME_WEAPONS[Weapon2];
		}
    
    	if (Armor >= 0) {
    		ArmorCatalog ac = new ArmorCatalog();
    		mArmorModel1 = ac.GAME_ARMORS[this.Armor];
    	}
	}

	/**
	 * WeaponActive 2 selects the second weapon; any other value, including the default 1, selects
	 * the first.
	 */
	public WeaponModel getCurrentWeapon() {
		return (WeaponActive == 2) ? mWeaponModel2 : mWeaponModel1;
	}

	/**
	 * E.g. Quickness 5 and skillTactics 4 give 9/2 = 4 + 3 = 7, capped to 6, then Dodge 1 makes 7.
	 * A storm shield in slot two adds its own points. The cap applies before these bonuses, so the
	 * total can exceed 6.
	 */
	public void calculateActionPoints() {
		ActionPoints = (this.Quickness + this.skillTactics) / 2 + 3;
		ActionPoints = ActionPoints > 6 ? 6 : ActionPoints;
		ActionPoints = ActionPoints + mArmorModel1.Dodge;
		if (mWeaponModel2.WeaponType == Codes.WeaponTypes.STORM_SHIELD) {
			ActionPoints = ActionPoints + mWeaponModel2.ActionPoints;
		}
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("GameCharacterModel [Id=");
		sb.append(Id);
		sb.append(", CharacterId=");
		sb.append(CharacterId);
		sb.append(", ProfessionId=");
		sb.append(ProfessionId);
		sb.append(", Strength=");
		sb.append(Strength);
		sb.append(", Quickness=");
		sb.append(Quickness);
		sb.append(", skillRanged=");
		sb.append(skillRanged);
		sb.append(", skillWarrior=");
		sb.append(skillWarrior);
		sb.append(", skillTactics=");
		sb.append(skillTactics);
		sb.append(", skillStealth=");
		sb.append(skillStealth);
		sb.append(", HP=");
		sb.append(HP);
		sb.append(", MP=");
		sb.append(MP);
		sb.append(", Exp=");
		sb.append(Exp);
		sb.append(", Armor=");
		sb.append(Armor);
		sb.append(", Weapon1=");
		sb.append(Weapon1);
		sb.append(", Weapon2=");
		sb.append(Weapon2);
		sb.append(", Level=");
		sb.append(Level);
		sb.append(", Status=");
		sb.append(Status);
		sb.append(", mWeaponModel1=");
		sb.append(mWeaponModel1);
		sb.append(", mWeaponModel2=");
		sb.append(mWeaponModel2);
		sb.append(", mArmorModel1=");
		sb.append(mArmorModel1);
		sb.append(", Weapon1_Clip=");
		sb.append(Weapon1_Clip);
		sb.append(", Weapon2_Clip=");
		sb.append(Weapon2_Clip);
		sb.append(", ActionPoints=");
		sb.append(ActionPoints);
		sb.append(", ReactionSpeed=");
		sb.append(ReactionSpeed);
		sb.append(", WeaponActive=");
		sb.append(WeaponActive);
		sb.append(", DisplayName=");
		sb.append(DisplayName);
		sb.append("]");
		return sb.toString();
	}
	
	public int calculatePrestigeIcon () {
		// Icon thresholds are 40, 25 and 15, checked from the top; e.g. Prestige 30 gives
		// marksman3.
		return (Prestige >= 40 ? R.drawable.melee1 : Prestige >= 25 ? R.drawable.marksman3 : Prestige >= 15 ? R.drawable.marksman2 : R.drawable.marksman1);
	}
	
	public String calculatePrestigeTitle_Knight () {
		// The first threshold met from the top wins, e.g. 12 gives "Senior Knight"; negative
		// values also fall to "New Templar".
		return (Prestige >= 50 ? "Son of Shalun" : Prestige >= 45 ? "Titan Legionnaire" : Prestige >= 40 ? "Knight of Shalun" : Prestige >= 30 ? "Dragoon Executioner" : Prestige >= 20 ? "Executioner" : Prestige >= 15 ? "Templar Dragoon" : Prestige >= 10 ? "Senior Knight" : Prestige >= 8 ? "Templar Warrior" : Prestige >= 6 ? "Senior Templar" : Prestige >= 4 ? "Templar Adept" : Prestige >= 2 ? "Templar Knight" : Prestige >= 1 ? "Templar" : Prestige >= 0 ? "New Templar" : "New Templar");
	}
	
	public String calculatePrestigeTitle_Captain () {
		// This scale runs to 100, e.g. Prestige 70 gives "Exemplar Captain" and below 0 gives "New
		// Captain".
		return (Prestige >= 100 ? "Titan Fleet Commander" : Prestige >= 95 ? "Titan Commander" : Prestige >= 85 ? "Exemplar of Shalun" : Prestige >= 75 ? "Exemplar Dragoon" : Prestige >= 65 ? "Exemplar Captain" : Prestige >= 55 ? "Exalted Command" : Prestige >= 45 ? "Legionnaire Command" : Prestige >= 40 ? "Exalted Dragoon" : Prestige >= 30 ? "Dragoon Command" : Prestige >= 20 ? "Executioner Command" : Prestige >= 15 ? "Exalted Captain" : Prestige >= 10 ? "Elite Captain" : Prestige >= 8 ? "Captain Major" : Prestige >= 6 ? "Senior Captain" : Prestige >= 4 ? "Captain Adept" : Prestige >= 2 ? "Templar Captain" : Prestige >= 1 ? "Captain" : Prestige >= 0 ? "New Captain" : "New Captain");
	}
}
