/*
 * Holds a fixed table of story choices built from Android drawable and string resources.
 */
package com.syderia.games.templars.catalog;

import com.syderia.games.storyteller.model.ChoiceModel;
import com.syderia.games.templars.R;

public class ChoiceCatalog {
	
	/**
	 * The single entry sits at index 1, matching its first constructor value.
	 */
	public final ChoiceModel CHOICES_CATALOG[] = {

			// Index 0 is unused
			null,
			new ChoiceModel (1, 0, 0, 0, 0, R.drawable.char_basetemplar, R.string.choice_1, R.string.yes_1, R.string.no_1, 0, 0, 0, 0, 0, 0, 0, 0, 0)};
	

}
