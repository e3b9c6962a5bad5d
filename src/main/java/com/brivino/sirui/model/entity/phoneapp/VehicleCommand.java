/*
 * Carries one remote control command: four input strings and an app field go out, and resultCode
 * and resultMessage hold the reply. A static table maps command ids to string resource ids for the
 * text of messages.
 */
package com.brivino.sirui.model.entity.phoneapp;

import android.util.SparseIntArray;
import com.fentalix.sirui.R;

/**
 * A remote control command; input1..input4 are sent encoded, the reply sets resultCode and resultMessage.
 */
public class VehicleCommand {
	/** Command id to the name shown in messages. */
	public static SparseIntArray cmds = new SparseIntArray();

	static {
		// Keys are command ids and values are string resource ids, and the table is filled once
		// when the class loads. SparseIntArray.get returns 0 for an id that is not listed, so
		// check a lookup before using it as a resource id.
		cmds.put(1281, R.string.c_lockOn);
		cmds.put(1283, R.string.c_lockOff);
		cmds.put(1285, R.string.c_engineOn);
		cmds.put(1286, R.string.c_engineOff);
		cmds.put(1287, R.string.c_oilOn);
		cmds.put(1288, R.string.c_oilOff);
		cmds.put(1290, R.string.c_calling);
		cmds.put(1303, R.string.c_windowUp);
		cmds.put(1304, R.string.c_windowDown);
		cmds.put(1305, R.string.c_swindowOff);
		cmds.put(1306, R.string.c_swindowOn);
		cmds.put(20485, R.string.c_defenceOn);
		cmds.put(20486, R.string.c_defenceOff);
	}

	private String input1;
	private String input2;
	private String input3;
	private String input4;
	private String app;
	/**
	 * resultCode stays 0 until it is set from the reply.
	 */
	private int resultCode;
	private String resultMessage;

	public String getInput1() {
		return input1;
	}

	public void setInput1(String input1) {
		this.input1 = input1;
	}

	public String getInput2() {
		return input2;
	}

	public void setInput2(String input2) {
		this.input2 = input2;
	}

	public String getInput3() {
		return input3;
	}

	public void setInput3(String input3) {
		this.input3 = input3;
	}

	public String getInput4() {
		return input4;
	}

	public void setInput4(String input4) {
		this.input4 = input4;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
