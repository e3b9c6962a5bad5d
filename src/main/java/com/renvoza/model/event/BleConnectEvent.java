/*
 * Event carrying a vehicle id and a connection state, always of type BLUETOOTH_STATE, and
 * parcelable as two ints.
 */
package com.renvoza.model.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 蓝牙连接状态变化, state is a BluetoothProfile state
 */
public class BleConnectEvent extends EventBase implements Parcelable {

	private int vehicleID;
	private int state;

	public BleConnectEvent(int vehicleID, int state) {
		// The type comes from the constructor, not the parcel, so a recreated event gets it again.
		super(EventConstants.BLUETOOTH_STATE);
		this.vehicleID = vehicleID;
		this.state = state;
	}

	public int getVehicleID() {
		return vehicleID;
	}

	public int getState() {
		return state;
	}

	@Override
	public String toString() {
		return "BleConnectEvent{vehicleID=" + vehicleID + ", state=" + state + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(vehicleID);
		dest.writeInt(state);
	}

	public static final Parcelable.Creator<BleConnectEvent> CREATOR = new Creator<BleConnectEvent>() {

		@Override
		public BleConnectEvent createFromParcel(Parcel source) {
			// Arguments are evaluated left to right, so the first readInt is vehicleID and the
			// second state, matching the order of writeToParcel.
			return new BleConnectEvent(source.readInt(), source.readInt());
		}

		@Override
		public BleConnectEvent[] newArray(int size) {
			return new BleConnectEvent[size];
		}
	};
}
