/*
 * Marker interface with no methods, implemented by PassMoverStub alongside IMover.
 */
package com.syderia.games.pathfinding;

public interface IPassMover {

}
