/*
 * Declares a lookup contract that returns a ChoiceModel for an integer id.
 */
package com.syderia.games.storyteller.catalog;

import com.syderia.games.storyteller.model.ChoiceModel;

public interface IChoiceCatalog {
    ChoiceModel getChoiceModel(int id);
}
