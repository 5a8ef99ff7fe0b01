/*
 * Declares lookups for a DialogModel by id and for a list of integer indexes keyed by an id.
 */
package com.syderia.games.storyteller.catalog;

import com.syderia.games.storyteller.model.DialogModel;

import java.util.ArrayList;

public interface IDialogCatalog {

     DialogModel getDialogModel(int id);

     ArrayList<Integer> getDialogIndex(int id);
}
