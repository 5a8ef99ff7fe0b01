/*
 * Stub IMover that carries no other marker interface and no behavior.
 */
package com.syderia.games.pathfinding;

public class MoverStub implements IMover {

}
