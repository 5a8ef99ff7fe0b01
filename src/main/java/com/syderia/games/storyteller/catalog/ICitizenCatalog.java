/*
 * Declares a lookup contract that returns a CitizenModel for an integer id.
 */
package com.syderia.games.storyteller.catalog;

import com.syderia.games.storyteller.model.CitizenModel;

public interface ICitizenCatalog {
    CitizenModel getCitizenModel(int id);
}
