/*
 * Parcelable event with the BLUETOOTH_STATE ID that carries a string and a car ID, both fixed at
 * construction because there are no setters.
 */
package com.renvoza.model.event;

import android.os.Parcel;
import android.os.Parcelable;

public class BleReadStrEvent extends EventBase implements Parcelable{

	private String mBleReadStr ;
	private int mCarId;
	
	public BleReadStrEvent(String bleReadStr, int carId) {
		super(EventConstants.BLUETOOTH_STATE);
		this.mBleReadStr = bleReadStr;
		this.mCarId = carId;
	}

	public String getBleReadStr() {
		return mBleReadStr;
	}

	public int getCarId() {
		return mCarId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The string goes first and the int second, the reverse of the debugging events.
	 * createFromParcel reads in this same order, so changing one side means changing the other.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mBleReadStr);
		dest.writeInt(mCarId);
	}
	
	public static final Parcelable.Creator<BleReadStrEvent> CREATOR = new Creator<BleReadStrEvent>() {

		@Override
		public BleReadStrEvent createFromParcel(Parcel in) {
			return new BleReadStrEvent(in.readString(), in.readInt());
		}

		@Override
		public BleReadStrEvent[] newArray(int size) {
			return new BleReadStrEvent[size];
		}
		
	};
	
	
}
