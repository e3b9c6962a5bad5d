/*
 * Parcelable event with the BLUETOOTH_STATE ID and no payload. It writes nothing to a parcel, and
 * its creator calls the constructor, so the ID comes back unchanged.
 */
package com.renvoza.model.event;

import android.os.Parcel;
import android.os.Parcelable;

public class BleTurnOnEvent extends EventBase implements Parcelable{

	public BleTurnOnEvent() {
		super(EventConstants.BLUETOOTH_STATE);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public static final Parcelable.Creator<BleTurnOnEvent> CREATOR = new Creator<BleTurnOnEvent>() {

		@Override
		public BleTurnOnEvent createFromParcel(Parcel source) {
			return new BleTurnOnEvent();
		}

		@Override
		public BleTurnOnEvent[] newArray(int size) {
			return new BleTurnOnEvent[size];
		}
	};
}
