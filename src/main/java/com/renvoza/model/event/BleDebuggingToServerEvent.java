/*
 * Mutable Parcelable event tagged BLUETOOTH_DEBUGGING_2_SERVER that carries a vehicle ID and a
 * debugging string. writeToParcel stores the int and then the string. CREATOR reads them back in
 * the same order and passes them to the constructor, which also restores the event ID.
 */
package com.renvoza.model.event;

import android.os.Parcel;
import android.os.Parcelable;

public class BleDebuggingToServerEvent extends EventBase implements Parcelable{

	private int vehicleID;
	private String debuggingStr;
	
	public BleDebuggingToServerEvent(int vehicleID, String debuggingStr) {
		super(EventConstants.BLUETOOTH_DEBUGGING_2_SERVER);
		this.vehicleID = vehicleID;
		this.debuggingStr = debuggingStr;
	}

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public String getDebuggingStr() {
		return debuggingStr;
	}

	public void setDebuggingStr(String debuggingStr) {
		this.debuggingStr = debuggingStr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is int then string, and createFromParcel must read in exactly this order. A
	 * null string comes back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(vehicleID);
		dest.writeString(debuggingStr);
	}
	
	public static final Parcelable.Creator<BleDebuggingToServerEvent> CREATOR = new Creator<BleDebuggingToServerEvent>() {

		@Override
		public BleDebuggingToServerEvent createFromParcel(Parcel source) {
			return new BleDebuggingToServerEvent(source.readInt(), source.readString());
		}

		@Override
		public BleDebuggingToServerEvent[] newArray(int size) {
			return new BleDebuggingToServerEvent[size];
		}
	};
}
