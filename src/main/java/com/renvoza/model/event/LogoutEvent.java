/*
 * Parcelable event that carries only the LOGOUT event ID and no other data; it writes nothing to a
 * parcel.
 */
package com.renvoza.model.event;

import android.os.Parcel;
import android.os.Parcelable;

public class LogoutEvent extends EventBase implements Parcelable{

	public LogoutEvent() {
		super(EventConstants.LOGOUT);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public static final Parcelable.Creator<LogoutEvent> CREATOR = new Creator<LogoutEvent>() {

		// Rebuilding through the constructor restores the LOGOUT ID, so the ID never needs to be
		// parceled.
		@Override
		public LogoutEvent createFromParcel(Parcel source) {
			return new LogoutEvent();
		}

		@Override
		public LogoutEvent[] newArray(int size) {
			return new LogoutEvent[size];
		}
	};
}
