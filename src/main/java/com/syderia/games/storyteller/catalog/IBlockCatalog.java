/*
 * Declares a lookup contract that returns a BlockModel for an integer id.
 */
package com.syderia.games.storyteller.catalog;

import com.syderia.games.storyteller.model.block.BlockModel;

public interface IBlockCatalog {
    BlockModel getBlockModel(int id);
}
