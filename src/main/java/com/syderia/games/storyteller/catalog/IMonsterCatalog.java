/*
 * Declares a lookup contract that returns a MonsterModel for an integer id.
 */
package com.syderia.games.storyteller.catalog;

import com.syderia.games.storyteller.model.MonsterModel;

public interface IMonsterCatalog {
    MonsterModel getMonsterModel(int id);
}
