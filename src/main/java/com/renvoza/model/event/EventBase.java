/*
 * Base for events keyed by an int ID that each subclass constructor sets once.
 */
package com.renvoza.model.event;

public abstract class EventBase {
	private int eventID;

	public int getEventID() {
		return eventID;
	}

	public EventBase(int eventID) {
		this.eventID = eventID;
	}
}
