/*
 * Declares a lookup contract that returns a BattleModel for an integer id.
 */
package com.syderia.games.storyteller.catalog;

import com.syderia.games.storyteller.model.BattleModel;

public interface IBattleCatalog {
    BattleModel getBattleModel(int id);
}
