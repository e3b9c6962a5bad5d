package com.brivino.sirui.model.entity.portal;

/**
 * SMS text that performs one command.
 */
public class SmsCommand {
	private int commandID;
	private String content;

	public int getCommandID() {
		return commandID;
	}

	public String getContent() {
		return content;
	}
}
