/*
 * Parcelable event that carries only the APP_OUT event ID and no other data; it writes nothing to
 * a parcel.
 */
package com.renvoza.model.event;

import android.os.Parcel;
import android.os.Parcelable;

public class AppOutEvent extends EventBase implements Parcelable{

	public AppOutEvent() {
		super(EventConstants.APP_OUT);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public static final Parcelable.Creator<AppOutEvent> CREATOR = new Creator<AppOutEvent>() {

		// Rebuilding through the constructor restores the APP_OUT ID, so the ID never needs to be
		// parceled.
		@Override
		public AppOutEvent createFromParcel(Parcel source) {
			return new AppOutEvent();
		}

		@Override
		public AppOutEvent[] newArray(int size) {
			return new AppOutEvent[size];
		}
	};
}
