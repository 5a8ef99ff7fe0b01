/*
 * Stub mover carrying both the IMover and IBlockMover markers, with no behavior.
 */
package com.syderia.games.pathfinding;

public class BlockMoverStub implements IMover, IBlockMover {

}
