/*
 * Parcelable event that carries only the TCP_LOGIN event ID and no other data; it writes nothing
 * to a parcel.
 */
package com.renvoza.model.event;

import android.os.Parcel;
import android.os.Parcelable;

public class TCPLoginEvent extends EventBase implements Parcelable{

	public TCPLoginEvent() {
		super(EventConstants.TCP_LOGIN);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public static final Parcelable.Creator<TCPLoginEvent> CREATOR = new Creator<TCPLoginEvent>() {

		// Rebuilding through the constructor restores the TCP_LOGIN ID, so the ID never needs to
		// be parceled.
		@Override
		public TCPLoginEvent createFromParcel(Parcel source) {
			return new TCPLoginEvent();
		}

		@Override
		public TCPLoginEvent[] newArray(int size) {
			return new TCPLoginEvent[size];
		}
	};
}
