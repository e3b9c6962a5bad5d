/*
 * Read-only bean for one entry of the message centre: an id, two type codes, a time string and the
 * text, with getters and no setters.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * A message of the message centre.
 */
public class AlertMessage {
	private int msgid;
	private int type;
	private int msgtype;
	private String time;
	private String message;

	public int getMsgid() {
		return msgid;
	}

	public int getType() {
		return type;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public String getTime() {
		return time;
	}

	public String getMessage() {
		return message;
	}
}
