/*
 * Declares a lookup contract that returns a MoveModel for an integer id.
 */
package com.syderia.games.storyteller.catalog;

import com.syderia.games.storyteller.model.MoveModel;

public interface IMoveCatalog {
    MoveModel getMoveModel(int id);
}
