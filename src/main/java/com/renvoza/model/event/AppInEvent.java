/*
 * Parcelable event that carries only the APP_IN event ID and no other data; it writes nothing to a
 * parcel.
 */
package com.renvoza.model.event;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInEvent extends EventBase implements Parcelable{

	public AppInEvent() {
		super(EventConstants.APP_IN);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public static final Parcelable.Creator<AppInEvent> CREATOR = new Creator<AppInEvent>() {

		// Rebuilding through the constructor restores the APP_IN ID, so the ID never needs to be
		// parceled.
		@Override
		public AppInEvent createFromParcel(Parcel source) {
			return new AppInEvent();
		}

		@Override
		public AppInEvent[] newArray(int size) {
			return new AppInEvent[size];
		}
	};
}
