/*
 * Declares lookups for a RandomDialog by id and for a list of integer indexes keyed by an id.
 */
package com.syderia.games.storyteller.catalog;

import com.syderia.games.storyteller.model.RandomDialog;

import java.util.ArrayList;

public interface IRandomDialogCatalog {

    RandomDialog getRandomDialogModel(int id);

    ArrayList<Integer> getRandomDialogIndex(int id);
}
