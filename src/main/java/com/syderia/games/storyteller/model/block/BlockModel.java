package com.syderia.games.storyteller.model.block;

import java.io.Serializable;

/**
 * A story block bundles the rules checked before it fires, the trigger that places it, the event
 * it runs and the effects applied afterwards. All parts are serialized with the block, so each
 * must stay Serializable.
 */
public class BlockModel implements Serializable {

	/**
	 * Unique modifier for Java object serialization.
	 */
	private static final long serialVersionUID = 1L;
	
	public int Id;
	public String Name;
	public Precondition mPrecondition;
	public Trigger mTrigger;
	public Event mEvent;
	public Postcondition mPostcondition;
	/**
	 * Zone id from the constructor; toString reports it, but logId is left out of that output.
	 */
	public int mZone;
	public int logId;
	
	/**
	 * Constructor for BlockModel 
	 * @param int - the Block id
	 * @param String - Block name, mostly debug info
	 * @param int - Zone id
	 * @param Precondition - instance of this block's precondition object
	 * @param Trigger - instance of this block's trigger object
	 * @param Event - instance of this block's event object
	 * @param Postcondition - instance of this block's postcondition object
	 * @param int - log id
	 */
	public BlockModel(int id, String name, int zoneId, Precondition precond, Trigger trigger, Event event, Postcondition postcond, int logId) {
		this.Id = id;
		Name = name;
		mPrecondition = precond;
		mTrigger = trigger;
		mEvent = event;
		mPostcondition = postcond;
		mZone = zoneId;
		this.logId = logId;
	}

	@Override
	public String toString() {
		return "BlockModel [Id=" + Id + ", mZone=" + mZone + ", Name=" + Name
				+ ", mPrecondition=" + mPrecondition + ", mTrigger="
				+ mTrigger + ", mEvent=" + mEvent + ", mPostcondition="
				+ mPostcondition + "]";
	}
	
}
