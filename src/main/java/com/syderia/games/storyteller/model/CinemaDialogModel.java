/*
 * One cinema dialog line: an id, a group, a name, a text and an art resource, and links to a next
 * dialog and a choice by id.
 */
package com.syderia.games.storyteller.model;

@SuppressWarnings("unused")
public class CinemaDialogModel {

	public int id;
	public int group;
	
	public String Name;
	public int res;
	public int artres;
	public int diagid;
	public int choiceid;
	
	/**
	 * dialogid goes to id, groupid to group, diagID to diagid and choiceID to choiceid.
	 */
	public CinemaDialogModel(int dialogid, int groupid, String name, int res, int artres, int diagID, int choiceID)
	{
		this.id = dialogid;
		this.group = groupid;
		this.Name = name;
		this.res = res;
		this.artres = artres;
		this.diagid = diagID;
		this.choiceid = choiceID;
	}

}
