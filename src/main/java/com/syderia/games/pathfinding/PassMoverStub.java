package com.syderia.games.pathfinding;

/**
 * Stub mover carrying both the IMover and IPassMover markers, with no behavior.
 */
public class PassMoverStub implements IMover, IPassMover {

}
