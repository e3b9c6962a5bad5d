/*
 * Payload of a due scheduled engine start, passed between Android components as a Parcelable;
 * apart from parceling, its fields can only be read.
 */
package com.brivino.sirui.model.entity.portal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scheduled engine start that is due: st start time, pn plate number, stl length in minutes,
 * temp temperature, m the text.
 */
public class OrderStartAlert implements Parcelable {
	private String st;
	private String pn;
	/**
	 * stl is a primitive int written with writeInt, so it cannot be null and defaults to 0.
	 */
	private int stl;
	private String temp;
	private String m;

	public OrderStartAlert() {
	}

	/**
	 * Reads st, pn, stl, temp and m in exactly the order writeToParcel writes them; changing one
	 * order without the other mixes up the fields.
	 */
	protected OrderStartAlert(Parcel in) {
		st = in.readString();
		pn = in.readString();
		stl = in.readInt();
		temp = in.readString();
		m = in.readString();
	}

	public static final Creator<OrderStartAlert> CREATOR = new Creator<OrderStartAlert>() {
		public OrderStartAlert createFromParcel(Parcel in) {
			return new OrderStartAlert(in);
		}

		public OrderStartAlert[] newArray(int size) {
			return new OrderStartAlert[size];
		}
	};

	public String getSt() {
		return st;
	}

	public String getPn() {
		return pn;
	}

	public int getStl() {
		return stl;
	}

	public String getTemp() {
		return temp;
	}

	public String getM() {
		return m;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(st);
		dest.writeString(pn);
		dest.writeInt(stl);
		dest.writeString(temp);
		dest.writeString(m);
	}
}
