/*
 * Empty base type for scene steps; it carries no fields of its own.
 */
package com.syderia.games.storyteller.model;

@SuppressWarnings("unused")
public class BaseSceneStep {

	public BaseSceneStep()
	{
		super();
	}

}
