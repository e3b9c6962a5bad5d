/*
 * Non-parcelable event holding one string set at construction; it has no numeric ID.
 */
package com.renvoza.model.event;

public class SystemEvent {

	private String event ;
	
	public SystemEvent(String event) {
		this.event = event;
	}
	
	public String getEvent() {
		return event;
	}
}
