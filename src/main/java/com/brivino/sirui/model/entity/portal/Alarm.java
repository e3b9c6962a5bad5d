/*
 * Carries one alarm message between Android components as a Parcelable Named entity: vehicle and
 * plate, alarm and message type codes, confirmation state, send status and text fields.
 * writeToParcel flattens the object field by field. The Parcel constructor, reached through
 * CREATOR, reads the same fields back in the same order, so the two lists must stay aligned
 * whenever a field is added or moved. setVehicleID also keeps carrierID as the text form of the
 * vehicle ID.
 */
package com.brivino.sirui.model.entity.portal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivino.sirui.framework.entity.Named;

/**
 * 报警消息对象
 * 
 */
public class Alarm extends Named implements Parcelable {

	/**
	 * Leaves every field at its Java default, for callers that fill the alarm through setters.
	 */
	public Alarm() {

	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. Booleans come back from a byte,
	 * where any non-zero value means true. Fields are assigned directly, so setVehicleID is
	 * skipped and carrierID is restored as written rather than rebuilt from vehicleID.
	 */
	public Alarm(Parcel in) {
		plateNumber = in.readString();
		operation = in.readString();
		confirmAll = in.readByte() != 0;
		needNotify = in.readByte() != 0;
		alarmID = in.readInt();
		this.uTCTime = in.readString();
		this.alarmType = in.readInt();
		this.messageType = in.readInt();
		this.confirmed = in.readByte() != 0;
		this.confirmTime = in.readString();
		this.confirmUser = in.readString();
		this.sn = in.readString();
		this.vehicleID = in.readInt();
		this.partitionid = in.readString();
		this.carrierID = in.readString();
		this.content = in.readString();
		this.message = in.readString();
		this.isSendOut = in.readInt();
		this.sendFailNumber = in.readInt();
		this.customerID = in.readInt();
		this.alarmTime = in.readString();
	}

	/**
	 * Android looks up this static CREATOR to rebuild Alarm objects; newArray returns an array of
	 * nulls of the requested length.
	 */
	public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
		public Alarm createFromParcel(Parcel parcel) {
			return new Alarm(parcel);
		}

		public Alarm[] newArray(int i) {
			return new Alarm[i];
		}
	};

	public boolean isNeedNotify() {
		return needNotify;
	}

	public void setNeedNotify(boolean needNotify) {
		this.needNotify = needNotify;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNunber) {
		this.plateNumber = plateNunber;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public boolean getConfirmAll() {
		return confirmAll;
	}

	public void setConfirmAll(boolean confirmAll) {
		this.confirmAll = confirmAll;
	}

	public int getVehicleID() {
		return vehicleID;
	}

	/**
	 * Overwrites carrierID with the decimal text of the ID, so 305 becomes "305"; a later
	 * setCarrierID can make the two differ again.
	 */
	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
		this.carrierID = String.valueOf(vehicleID);
	}

	public int getAlarmID() {
		return alarmID;
	}

	public void setAlarmID(int alarmID) {
		this.alarmID = alarmID;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getUTCTime() {
		return uTCTime;
	}

	public void setUTCTime(String uTCTime) {
		this.uTCTime = uTCTime;
	}
	
	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public String getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}

	public String getConfirmUser() {
		return confirmUser;
	}

	public void setConfirmUser(String confirmUser) {
		this.confirmUser = confirmUser;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getPartitionid() {
		return partitionid;
	}

	public void setPartitionid(String partitionid) {
		this.partitionid = partitionid;
	}

	public String getCarrierID() {
		return carrierID;
	}

	public void setCarrierID(String carrierID) {
		this.carrierID = carrierID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * isSendOut and sendFailNumber are plain ints that only their setters and the parcel
	 * constructor change.
	 */
	public int getIsSendOut() {
		return isSendOut;
	}

	public void setIsSendOut(int isSendOut) {
		this.isSendOut = isSendOut;
	}

	public int getSendFailNumber() {
		return sendFailNumber;
	}

	public void setSendFailNumber(int sendFailNumber) {
		this.sendFailNumber = sendFailNumber;
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	/**
	 * No file descriptors are written, so the contents mask is 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.plateNumber);
		dest.writeString(this.operation);

		dest.writeByte((byte) (confirmAll ? 1 : 0));
		dest.writeByte((byte) (needNotify ? 1 : 0));

		dest.writeInt(this.alarmID);
		dest.writeString(this.uTCTime);
		dest.writeInt(this.alarmType);
		dest.writeInt(this.messageType);
		dest.writeByte((byte) (confirmed ? 1 : 0));
		dest.writeString(this.confirmTime);
		dest.writeString(this.confirmUser);
		dest.writeString(this.sn);
		dest.writeInt(this.vehicleID);
		dest.writeString(this.partitionid);
		dest.writeString(this.carrierID);
		dest.writeString(this.content);
		dest.writeString(this.message);
		dest.writeInt(this.isSendOut);
		dest.writeInt(this.sendFailNumber);
		dest.writeInt(this.customerID);
		dest.writeString(this.alarmTime);
	}

	private String plateNumber;
	private String operation;
	private boolean needNotify;

	private int vehicleID;
	private int alarmID; // 报警ID
	private int alarmType; // 报警类型
	private int messageType; // 消息类型
	private String uTCTime;// 报警时间
	private boolean confirmed; // 是否确认
	private String confirmTime; // 确认时间
	private String confirmUser; // 确认人

	private boolean confirmAll;
	private String sn;
	private String partitionid;
	private String carrierID;
	private String content;
	private String message;
	private int isSendOut;
	private int sendFailNumber;
	private int customerID;

	private String alarmTime;

}
