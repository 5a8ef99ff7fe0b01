/*
 * Declares a lookup contract that returns a CharacterModel for an integer id.
 */
package com.syderia.games.storyteller.catalog;

import com.syderia.games.storyteller.model.CharacterModel;

public interface ICharacterCatalog {
    CharacterModel getCharacterModel(int id);
}
