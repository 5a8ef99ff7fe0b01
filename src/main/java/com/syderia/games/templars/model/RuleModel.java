/*
 * Groups fixed game rule numbers: a templar line-of-sight range of 4 and the action-point cost of
 * each kind of action.
 */
package com.syderia.games.templars.model;

public class RuleModel {

	public class RangeValues {
		public static final int LINE_OF_SITE_TEMPLAR = 4;
	}

	public class ActionPointCosts {
		public static final int AP_COST_MOVE = 1;
		/**
		 * Moving in reverse costs twice as much as a normal move.
		 */
		public static final int AP_COST_MOVE_REVERSE = 2;
		public static final int AP_COST_MOVE_TURN = 1;
		public static final int AP_COST_DODGE = 2;
		public static final int AP_COST_FIRE = 1;
		public static final int AP_COST_COVER = 3;
		public static final int AP_COST_RELOAD = 1;
		public static final int AP_COST_SPECIAL = 1;

	}
	
}
