package com.brivino.sirui.model.entity.portal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reminder of a scheduled engine start: m is the text, cn identifies it (sent back to stop the
 * reminders).
 */
public class OrderStartRemind implements Parcelable {
	private String m;
	private String cn;

	public OrderStartRemind() {
	}

	protected OrderStartRemind(Parcel in) {
		m = in.readString();
		cn = in.readString();
	}

	public static final Creator<OrderStartRemind> CREATOR = new Creator<OrderStartRemind>() {
		public OrderStartRemind createFromParcel(Parcel in) {
			return new OrderStartRemind(in);
		}

		public OrderStartRemind[] newArray(int size) {
			return new OrderStartRemind[size];
		}
	};

	public String getM() {
		return m;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m);
		dest.writeString(cn);
	}
}
