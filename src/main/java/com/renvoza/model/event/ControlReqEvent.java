/*
 * Mutable request for one control command on a vehicle. It holds a vehicle ID, a command ID, a
 * serial number and two flags, plus an app string that defaults to "sr". Unlike most classes here
 * it does not extend EventBase, so it has no event ID. It is built with the no-argument
 * constructor and setters. The parcel creator rebuilds it the same way, reading fields in the
 * order writeToParcel wrote them.
 */
package com.renvoza.model.event;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlReqEvent implements Parcelable {

	private String app = "sr";
	
	private int vehicleID;
	
	private int commandID;
	
	private int controlSerialNumber;
	
	private boolean hasOTU;
	
	private boolean isBluetoothConnected;
	
	public void setApp (String app) {
		this.app = app;
	}
	public String getApp () {
		return this.app;
	}
	
	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public int getCommandID() {
		return commandID;
	}

	public void setCommandID(int commandID) {
		this.commandID = commandID;
	}

	public int getControlSerialNumber() {
		return controlSerialNumber;
	}

	public void setControlSerialNumber(int controlSerialNumber) {
		this.controlSerialNumber = controlSerialNumber;
	}

	public boolean getHasOTU() {
		return hasOTU;
	}

	public void setHasOTU(boolean hasOTU) {
		this.hasOTU = hasOTU;
	}
	
	public boolean isBluetoothConnected() {
		return isBluetoothConnected;
	}

	public void setBluetoothConnected(boolean isBluetoothConnected) {
		this.isBluetoothConnected = isBluetoothConnected;
	}

	/**
	 * Fields go out as three ints (serial number, vehicle, command) followed by two bytes, each 1
	 * for true and 0 for false. Any change to this order needs the same change in
	 * createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(controlSerialNumber);
		dest.writeInt(vehicleID);
		dest.writeInt(commandID);
		dest.writeByte((byte) (hasOTU == false ? 0 : 1));		
		dest.writeByte((byte) (isBluetoothConnected == false ? 0 : 1));
	}
	
	public static final Parcelable.Creator<ControlReqEvent> CREATOR = new Creator<ControlReqEvent>() {

		@Override
		public ControlReqEvent createFromParcel(Parcel source) {
			ControlReqEvent result = new ControlReqEvent();
			result.setControlSerialNumber(source.readInt());
			result.setVehicleID(source.readInt());
			result.setCommandID(source.readInt());
			// Any non-zero byte reads as true, so a flag written as 1 comes back true and one
			// written as 0 comes back false.
			result.setHasOTU(source.readByte() == 0 ? false : true);
			result.setBluetoothConnected(source.readByte() == 0 ? false : true);
			return result;
		}

		@Override
		public ControlReqEvent[] newArray(int size) {
			return new ControlReqEvent[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	//Action begin
	public static final int Lock = 1281;
	public static final int UNLock = 1283;
	public static final int StartEngine = 1285;
	public static final int StopEngine = 1286;
	public static final int OilOn = 1287;
	public static final int OilOff = 1288;
	public static final int CALL = 1290;
	public static final int UPWindow = 1304;
	public static final int DownWindow = 1303;
	public static final int CloseSkyLight = 1305;
	public static final int OpenSkylight = 1306;
}
