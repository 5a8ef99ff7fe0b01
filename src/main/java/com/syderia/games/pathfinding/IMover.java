/*
 * Marker type with no methods, taken by ICellSpriteMap.blocked, getCost and path finding.
 */
package com.syderia.games.pathfinding;

public interface IMover {

}
