package com.syderia.games.storyteller.model;

/**
 * One attack type with its score thresholds and strength.
 */
public class MoveModel {

	public int Id;

	/***
	 * resource id for attack graphic
	 */
	public int ResourceId;

	/**
	 * Base name of attack
	 */
	public String DisplayName;

	/**
	 * minimum score needed to land attack 
	 */
	public float MinimumScore;

	/**
	 * total score needed in order to achieve critical hit
	 */
	public float MaximumScore;
	/**
	 * The constructor never sets this, so it stays 0 until assigned.
	 */
	public float ScoreTotal;

	/**
	 * chance of landing critical hit
	 */
	public float CriticalChance;

	/**
	 * strength of attack
	 */
	public float Attack;

	/**
	 * number of times attack has been ran,  initialized to zero at construction
	 */
	public int TimesRun;

	/**
	 * TimesRun and ScoreTotal are left at their default of 0.
	 */
	public MoveModel(int id, int resourceId, String displayName, float minimumScore, float maximumScore, 
			float criticalChance, float attack) {
		super();
		this.Id = id;
		this.ResourceId = resourceId;
		this.DisplayName = displayName;
		this.MinimumScore = minimumScore;
		this.MaximumScore = maximumScore;
		this.CriticalChance = criticalChance;
		this.Attack = attack;
	}


}
