/*
 * Event with no payload whose ID comes from the caller rather than a fixed constant.
 */
package com.renvoza.model.event;

public class SettingDefenceEvent extends EventBase {

	public SettingDefenceEvent(int eventID) {
		super(eventID);
	}
}
