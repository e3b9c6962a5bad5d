/*
 * Payload-free event tagged with the LOGIN ID; unlike LogoutEvent, it is not parcelable.
 */
package com.renvoza.model.event;

public class LoginEvent extends EventBase {

	public LoginEvent() {
		super(EventConstants.LOGIN);
	}
}
