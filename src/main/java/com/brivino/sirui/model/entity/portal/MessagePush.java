/*
 * An activity push that can be passed between Android components as a Parcelable. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them: m, t, o.
 */
package com.brivino.sirui.model.entity.portal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An activity push: t is the type, o the page or object it opens, m the text.
 */
public class MessagePush implements Parcelable {
	private String m;
	/**
	 * t is an Integer, not an int, so it can be null; it is written with writeValue and read with
	 * readValue, which keeps the null.
	 */
	private Integer t;
	private String o;

	public MessagePush() {
	}

	protected MessagePush(Parcel in) {
		m = in.readString();
		t = (Integer) in.readValue(Integer.class.getClassLoader());
		o = in.readString();
	}

	/**
	 * CREATOR is the static field Android uses to rebuild instances and arrays from a parcel.
	 */
	public static final Creator<MessagePush> CREATOR = new Creator<MessagePush>() {
		public MessagePush createFromParcel(Parcel in) {
			return new MessagePush(in);
		}

		public MessagePush[] newArray(int size) {
			return new MessagePush[size];
		}
	};

	public String getM() {
		return m;
	}

	public Integer getT() {
		return t;
	}

	public String getO() {
		return o;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m);
		dest.writeValue(t);
		dest.writeString(o);
	}
}
