/*
 * Declares a lookup contract that returns a RegionModel for an integer id.
 */
package com.syderia.games.storyteller.catalog;

import com.syderia.games.storyteller.model.RegionModel;

public interface IRegionCatalog {
    RegionModel getRegionModel(int id);
}
