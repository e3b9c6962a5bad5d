/*
 * Holds a connection state code and a MAC string, both set in the constructor; it is not
 * parcelable.
 */
package com.renvoza.model.event;

/**
 * ble连接状态event
 */
public class BleConnectedEvent {
	
	int state;
	String connectedMac;

	public BleConnectedEvent(int state ,String connectedMac){
		this.state = state;
		this.connectedMac = connectedMac;
	}
	
	public int getState() {
		return state;
	}

	public String getConnectedMac() {
		return connectedMac;
	}
}
