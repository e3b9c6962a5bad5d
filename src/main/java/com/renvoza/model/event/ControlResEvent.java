/*
 * Mutable response that holds a control serial number, a result code and a message; it has no
 * event ID. writeToParcel emits the serial number, then the result code, then the message. The
 * creator fills a fresh instance through its setters in that same order.
 */
package com.renvoza.model.event;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlResEvent implements Parcelable {

	private int controlSerialNumber;
	
	private int resultCode;
	
	private String message;

	public int getControlSerialNumber() {
		return controlSerialNumber;
	}

	public void setControlSerialNumber(int controlSerialNumber) {
		this.controlSerialNumber = controlSerialNumber;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(controlSerialNumber);
		dest.writeInt(resultCode);
		dest.writeString(message);
	}
	
	public static final Parcelable.Creator<ControlResEvent> CREATOR = new Creator<ControlResEvent>() {

		@Override
		public ControlResEvent createFromParcel(Parcel source) {
			// Reads must follow the write order exactly, two ints and then the string. A null
			// message survives the round trip as null.
			ControlResEvent result = new ControlResEvent();
			result.setControlSerialNumber(source.readInt());
			result.setResultCode(source.readInt());
			result.setMessage(source.readString());
			return result;
		}

		@Override
		public ControlResEvent[] newArray(int size) {
			return new ControlResEvent[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
