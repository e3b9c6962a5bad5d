package com.brivino.sirui.gateway.socket;

import com.brivino.sirui.gateway.message.Body;

/**
 * Class a received message body is read into: every message the client handles (address reply,
 * login and instruction replies, pushes) carries a Body.
 */
public class TypeMatcher {
	public static Class getType(int direction, int functionID) {
		return Body.class;
	}
}
