/*
 * Holds one vehicle's state on top of the GPSLocation fields it extends. That state covers online
 * and defence codes, per-door, window, trunk and light codes, engine, ACC, oil, electricity,
 * temperature, mileage and signal values, and alarm and change flags. Nearly all members are plain
 * field accessors with no range checks, so any int code a caller sets is kept as given. The alarm
 * members are coupled: setLatestAlarm, setHasNewAlarm and setHasNotConfirmAlarm keep the boolean
 * hasNewAlarm and the int hasNotConfirmAlarm in step. clone gives a shallow copy.
 */
package com.brivino.sirui.model.entity.portal;

import android.util.Log;

import java.util.Date;

public class VehicleStatus extends GPSLocation implements Cloneable {
    private int vehicleID;
    private String plateNumber;
    /**
     * The status codes below are raw ints stored exactly as set. This class gives no meaning to
     * their values, and all of them are 0 until set.
     */
    private int isOnline;
    private int defence;
    private int door;
    private int doorLock;
    private int engineStatus;
    private int gpsStatus;
    private int oilStatus;
    private int oil;
    private double electricity;
    private int tirePressure;
    private float mileAge;
    private int busyStatus;
    private int startNumber;
    private int signalStrength;
    /**
     * The GPS time is kept as the text it was set with and is never parsed.
     * deviceStatusRefreshTime is a separate Date, and neither value is derived from the other.
     */
    private String gpsTime;
    private Date deviceStatusRefreshTime;

    private int electricityStatus;
    private int tempStatus;
    private float temp;
    private int ACC;

    private int carrun;
    private int sleepStatus;
    /**
     * Int mirror of hasNewAlarm: setHasNewAlarm(true) writes 1 and setHasNewAlarm(false) writes 0.
     * setHasNotConfirmAlarm drives the sync the other way.
     */
    private int hasNotConfirmAlarm;

    private int doorLF;
    private int doorLB;
    private int doorRF;
    private int doorRB;

    private int windowLF;
    private int windowLB;
    private int windowRF;
    private int windowRB;
    private int windowSky;

    private int lightBig;
    private int lightSmall;

    private int trunkDoor;
    private int trunkDoorLock;

    /**
     * oilLeft and oilSize are independent doubles; no ratio or percentage is computed from them
     * here.
     */
    private double oilLeft;
    private double oilSize;

    @Override
    public VehicleStatus clone() {
        // Object.clone copies every field, so the copy shares the same latestAlarm, Date and
        // String objects with the original. A change made to the shared Alarm or Date through one
        // object shows through the other. The class implements Cloneable, so super.clone does not
        // throw and the null fallback is not reached.
        VehicleStatus o = null;
        try {
            o = (VehicleStatus) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public Alarm getLatestAlarm() {
        return latestAlarm;
    }

    /**
     * Stores the alarm and raises the new-alarm flag only when none is held yet or the alarm IDs
     * differ, so a repeated alarm does not re-flag one already seen. Once an alarm is held, the
     * argument must be non-null because its ID is read. Example: held ID 7 and new ID 7 leaves
     * everything unchanged; new ID 8 is stored and hasNotConfirmAlarm becomes 1.
     */
    public void setLatestAlarm(Alarm latestAlarm) {
        if (this.latestAlarm == null || this.latestAlarm.getAlarmID() != latestAlarm.getAlarmID()) {
            this.latestAlarm = latestAlarm;
            setHasNewAlarm(true);
        }
    }

    /**
     * Declared after the methods that use it, but field initializers still run before any
     * constructor body, so it starts null.
     */
    private Alarm latestAlarm = null;

    /**
     * Nothing in this class sets these change flags by itself; they change only through their
     * setters, so callers must both raise and clear them.
     */
    private boolean isStatusChanged = false;
    private boolean isPositionChanged = false;

    public int getVehicleID() {
        return vehicleID;
    }

    public void setVehicleID(int vehicleID) {
        this.vehicleID = vehicleID;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public boolean isStatusChanged() {
        return isStatusChanged;
    }

    public void setStatusChanged(boolean isStatusChanged) {
        this.isStatusChanged = isStatusChanged;
    }

    public boolean isPositionChanged() {
        return isPositionChanged;
    }

    public void setPositionChanged(boolean isPositionChanged) {
        this.isPositionChanged = isPositionChanged;
    }

    public boolean isHasNewAlarm() {
        return hasNewAlarm;
    }

    /**
     * Writes the int mirror first (true becomes 1, false becomes 0) and then stores the boolean.
     */
    public void setHasNewAlarm(boolean hasNewAlarm) {
        this.hasNotConfirmAlarm = hasNewAlarm ? 1 : 0;
        this.hasNewAlarm = hasNewAlarm;
    }

    private boolean hasNewAlarm = false;


    /**
     * Independent of the alarm flags: raising or clearing hasNewAlarm does not touch this.
     */
    private boolean notified = false;


    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getDoor() {
        return door;
    }

    public void setDoor(int door) {
        this.door = door;
    }

    public int getTrunkDoor() { return trunkDoor;}

    public void setTrunkDoor(int trunkDoor) { this.trunkDoor = trunkDoor;}

    public int getDoorLock() {
        Log.d("上锁标识",""+doorLock);
        return doorLock;
    }

    public void setDoorLock(int doorLock) {
        this.doorLock = doorLock;
    }

    public int getTrunkDoorLock() { return trunkDoorLock;}

    public void setTrunkDoorLock(int trunkDoorLock) { this.trunkDoorLock = trunkDoorLock;}

    public int getEngineStatus() {
        return engineStatus;
    }

    public void setEngineStatus(int engineStatus) {
        this.engineStatus = engineStatus;
    }

    public int getGpsStatus() {
        return gpsStatus;
    }

    public int getGSMLevel() {
        int level = 1;
        return level;
    }

    public String getFormatedBattery() {
        String result = "";
        return result;
    }

    public void setGpsStatus(int gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public int getOilStatus() {
        return oilStatus;
    }

    public void setOilStatus(int oilStatus) {
        this.oilStatus = oilStatus;
    }

    public int getOil() {
        return oil;
    }

    public void setOil(int oil) {
        this.oil = oil;
    }

    public double getElectricity() {
        return electricity;
    }

    public void setElectricity(double electricity) {
        this.electricity = electricity;
    }

    public int getTirePressure() {
        return tirePressure;
    }

    public void setTirePressure(int tirePressure) {
        this.tirePressure = tirePressure;
    }

    public float getMileAge() {
        return mileAge;
    }

    public void setMileAge(float mileAge) {
        this.mileAge = mileAge;
    }

    public int getBusyStatus() {
        return busyStatus;
    }

    public void setBusyStatus(int busyStatus) {
        this.busyStatus = busyStatus;
    }

    public Date getDeviceStatusRefreshTime() {
        return deviceStatusRefreshTime;
    }

    public void setDeviceStatusRefreshTime(Date deviceStatusRefreshTime) {
        this.deviceStatusRefreshTime = deviceStatusRefreshTime;
    }

    public int getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(int startNumber) {
        this.startNumber = startNumber;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public int getElectricityStatus() {
        return electricityStatus;
    }

    public void setElectricityStatus(int electricityStatus) {
        this.electricityStatus = electricityStatus;
    }

    public int getTempStatus() {
        return tempStatus;
    }

    public void setTempStatus(int tempStatus) {
        this.tempStatus = tempStatus;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public int getACC() {
        return ACC;
    }

    public void setACC(int ACC) {
        this.ACC = ACC;
    }

    public int getCarrun() {
        return carrun;
    }

    public void setCarrun(int carrun) {
        this.carrun = carrun;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public int getHasNotConfirmAlarm() {
        return hasNotConfirmAlarm;
    }

    /**
     * Reverse sync of setHasNewAlarm: only the value 1 turns hasNewAlarm on. Any other value, such
     * as 2 or -1, is stored as given and turns it off. Example: after setHasNotConfirmAlarm(2),
     * getHasNotConfirmAlarm returns 2 and isHasNewAlarm returns false; a later
     * setHasNewAlarm(false) rewrites the int to 0.
     */
    public void setHasNotConfirmAlarm(int hasNotConfirmAlarm) {
        this.hasNotConfirmAlarm = hasNotConfirmAlarm;
        this.hasNewAlarm = hasNotConfirmAlarm == 1 ? true : false;
    }

    public int getDoorLF() {
        return doorLF;
    }

    public void setDoorLF(int doorLF) {
        this.doorLF = doorLF;
    }

    public int getDoorLB() {
        return doorLB;
    }

    public void setDoorLB(int doorLB) {
        this.doorLB = doorLB;
    }

    public int getDoorRF() {
        return doorRF;
    }

    public void setDoorRF(int doorRF) {
        this.doorRF = doorRF;
    }

    public int getDoorRB() {
        return doorRB;
    }

    public void setDoorRB(int doorRB) {
        this.doorRB = doorRB;
    }

    public int getWindowLF() {
        return windowLF;
    }

    public void setWindowLF(int windowLF) {
        this.windowLF = windowLF;
    }

    public int getWindowLB() {
        return windowLB;
    }

    public void setWindowLB(int windowLB) {
        this.windowLB = windowLB;
    }

    public int getWindowRF() {
        return windowRF;
    }

    public void setWindowRF(int windowRF) {
        this.windowRF = windowRF;
    }

    public int getWindowRB() {
        return windowRB;
    }

    public void setWindowRB(int windowRB) {
        this.windowRB = windowRB;
    }

    public int getWindowSky() {
        return windowSky;
    }

    public void setWindowSky(int windowSky) {
        this.windowSky = windowSky;
    }

    public int getLightBig() {
        return lightBig;
    }

    public void setLightBig(int lightBig) {
        this.lightBig = lightBig;
    }

    public int getLightSmall() {
        return lightSmall;
    }

    public void setLightSmall(int lightSmall) {
        this.lightSmall = lightSmall;
    }

    public double getOilLeft() {
        return oilLeft;
    }

    public void setOilLeft(double oilLeft) {
        this.oilLeft = oilLeft;
    }

    public double getOilSize() {
        return oilSize;
    }

    public void setOilSize(double oilSize) {
        this.oilSize = oilSize;
    }

}
