/*
 * Plain holder for an instruction request: app label, instruction ID and target vehicle ID.
 */
package com.brivino.sirui.gateway.message;

/**
 * 设置指令下发请求。
 */
public class InstructionReq {
	/**
	 * 关联到APP的哪个请求
	 */
	private String app;
	/**
	 * 指令ID
	 */
	private int instructionID;
	/**
	 * 目标车辆ID
	 */
	private int vehicleID;

	/**
	 * app defaults to "sr", and both IDs stay 0 until they are set.
	 */
	public InstructionReq() {
		this.app = "sr";
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public int getInstructionID() {
		return instructionID;
	}

	public void setInstructionID(int instructionID) {
		this.instructionID = instructionID;
	}

}
