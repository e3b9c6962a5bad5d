/*
 * A scheduled engine start, kept as a bean that also parcels itself for passing between Android
 * components and can turn its weekday repeat flags into display text. The parcel constructor and
 * writeToParcel must keep the same field order. getRepeateTypeDetail reads only repeatType, not
 * isRepeat.
 */
package com.brivino.sirui.model.entity.portal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scheduled engine start. repeatType has one 0/1 flag per weekday, Monday first; startTime is
 * "yyyy-MM-dd HH:mm:ss"; startTimeLength is in minutes.
 */
public class OrderStartInfo implements Parcelable {
	public static final int TYPE_CUSTOMER = 0;
	public static final int TYPE_GO_OFFICE = 1;
	public static final int TYPE_GO_HOME = 2;

	/**
	 * Weekday labels, Monday first, indexed by the position of each flag in repeatType.
	 */
	private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

	private int startClockID;
	private int type;
	/**
	 * vehicleID is a String here, and it is parceled with writeString and readString to match.
	 */
	private String vehicleID;
	private String startTime;
	private int startTimeLength;
	private boolean isRepeat;
	private String repeatType;
	private boolean isOpen;

	public OrderStartInfo() {
	}

	protected OrderStartInfo(Parcel in) {
		startClockID = in.readInt();
		type = in.readInt();
		vehicleID = in.readString();
		startTime = in.readString();
		startTimeLength = in.readInt();
		// Booleans travel as one byte each: 0 reads as false and any other value as true.
		isRepeat = in.readByte() != 0;
		repeatType = in.readString();
		isOpen = in.readByte() != 0;
	}

	public static final Creator<OrderStartInfo> CREATOR = new Creator<OrderStartInfo>() {
		public OrderStartInfo createFromParcel(Parcel in) {
			return new OrderStartInfo(in);
		}

		public OrderStartInfo[] newArray(int size) {
			return new OrderStartInfo[size];
		}
	};

	public int getStartClockID() {
		return startClockID;
	}

	public void setStartClockID(int startClockID) {
		this.startClockID = startClockID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(String vehicleID) {
		this.vehicleID = vehicleID;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getStartTimeLength() {
		return startTimeLength;
	}

	public void setStartTimeLength(int startTimeLength) {
		this.startTimeLength = startTimeLength;
	}

	public boolean getIsRepeat() {
		return isRepeat;
	}

	public void setRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

	public String getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(String repeatType) {
		this.repeatType = repeatType;
	}

	public boolean getIsOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * The repeat days as text: "仅一次" for none, "每天" for all, "工作日" for Monday to Friday, else the
	 * days, e.g. "1010000" gives "周一 周三".
	 */
	public String getRepeateTypeDetail() {
		// A null repeatType is handled like an all-zero one, so the string is never dereferenced
		// when it is null.
		if (repeatType == null || !repeatType.contains("1")) {
			return "仅一次";
		}
		// Only exact matches get the short labels; a string of any other length, even one made of
		// all 1s, falls through to the per-day loop.
		if ("1111111".equals(repeatType)) {
			return "每天";
		}
		if ("1111100".equals(repeatType)) {
			return "工作日";
		}
		StringBuilder sb = new StringBuilder();
		// The loop stops at the shorter of repeatType and DAYS, so flags past the seventh are
		// ignored and a short string lists only its leading days; for example, "011" gives "周二
		// 周三".
		for (int i = 0; i < repeatType.length() && i < DAYS.length; i++) {
			if (repeatType.charAt(i) == '1') {
				// A space is added only before the second and later days, so the result has no
				// leading or trailing space.
				sb.append(sb.length() > 0 ? " " : "").append(DAYS[i]);
			}
		}
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(startClockID);
		dest.writeInt(type);
		dest.writeString(vehicleID);
		dest.writeString(startTime);
		dest.writeInt(startTimeLength);
		// Written as 1 or 0 to match the byte test in the parcel constructor.
		dest.writeByte((byte) (isRepeat ? 1 : 0));
		dest.writeString(repeatType);
		dest.writeByte((byte) (isOpen ? 1 : 0));
	}
}
