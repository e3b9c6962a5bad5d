/*
 * Carries one vehicle's profile: identity, plate and terminal numbers, brand and model, service
 * term, maintenance mileage, dates, balance, status, location, abilities and Bluetooth data. The
 * id lives in two places, vehicleID and the entity id inherited from Named. Both setters write
 * both, and each getter falls back to the other value when its own is zero. Several reads are
 * derived: hasBle, hasTerminalModel, isHasControlModule and isYunJing compute from fields, and
 * getCurrentLocation builds a default location the first time it finds none. clone returns a copy
 * that shares most references but owns its VehicleStatus.
 */
package com.brivino.sirui.model.entity.portal;

import com.brivino.sirui.framework.entity.Named;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Vehicle extends Named implements Cloneable {

    /**
     * Defaults to "sr". The field is public, so callers can change it without going through
     * setApp.
     */
    public String app = "sr";
    /**
     * Starts as a new object, so hasBle only sees null after setBluetooth(null).
     */
    private BluetoothInfo bluetooth = new BluetoothInfo();
    private int vehicleID;
    private int openObd;
    private int brandID;
    private int vehicleModelID;
    private int customerID;
    private String plateNumber;
    private String serialNumber;
    private String msisdn;
    private int nextMaintenMileage;
    private int preMaintenMileage;
    private String barcode;
    private boolean hasControlModule;
    private String brandName;
    private String vehicleModelName;
    private String product;
    private boolean whetherExpire;
    private int surplusMonth;
    private String endYearsMonth;
    private boolean has4SModule;
    private String vin;
    private VehicleStatus vehicleStatus;
    private GPSLocation currentLocation;
    private boolean hasOBDModule;
    private List<TLV> abilities;
    /**
     * balance and gotBalance are set independently; setBalance does not change gotBalance.
     */
    private float balance;
    private boolean gotBalance;
    private boolean gotoV3;
    private String color;
    private String saleDate;
    private String installDate;
    private String saleDateStr;
    /**
     * The Date field and insuranceSaleDateStr are separate fields; setting one does not update the
     * other.
     */
    private Date insuranceSaleDate;
    private String insuranceSaleDateStr;
    private String goHomeTime;
    private String workTime;
    private int maxStartTimeLength;
    private int tripHidden;
    private int isHidden;

    private String customized;

    /**
     * False until setPreciseFuelCons is called.
     */
    private boolean isPreciseFuelCons = false;

    public String getSaleDate() {
        return saleDate;
    }

    /**
     * super.clone copies fields shallowly: bluetooth, currentLocation and abilities stay shared
     * with the original. vehicleStatus is cloned so status changes on the copy leave the original
     * alone. A null vehicleStatus stays null on the copy.
     * If super.clone refuses, null is returned instead of an exception.
     */
    @Override
    public Vehicle clone() {
        Vehicle temp = null;
        try {
            temp = (Vehicle) super.clone();
            if (vehicleStatus != null) {
                temp.setVehicleStatus(vehicleStatus.clone());
            }

        } catch (CloneNotSupportedException e) {
            temp = null;
        }
        return temp;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    /**
     * 蓝牙相关
     */
    public BluetoothInfo getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(BluetoothInfo bluetooth) {
        this.bluetooth = bluetooth;
    }

    /**
     * Null-safe: a null bluetooth gives false instead of throwing.
     */
    public boolean hasBle() {
        return bluetooth != null && bluetooth.isHasBluetooth();
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public String getSaleDateStr() {
        return saleDateStr;
    }

    public void setSaleDateStr(String saleDateStr) {
        this.saleDateStr = saleDateStr;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getGoHomeTime() {
        return goHomeTime;
    }

    public void setGoHomeTime(String goHomeTime) {
        this.goHomeTime = goHomeTime;
    }

    public int getMaxStartTimeLength() {
        return maxStartTimeLength;
    }

    public void setMaxStartTimeLength(int maxStartTimeLength) {
        this.maxStartTimeLength = maxStartTimeLength;
    }

    public boolean isGotoV3() {
        return gotoV3;
    }

    public void setGotoV3(boolean gotoV3) {
        this.gotoV3 = gotoV3;
    }

    public boolean isHasOBDModule() {
        return hasOBDModule;
    }

    public void setHasOBDModule(boolean hasOBDModule) {
        this.hasOBDModule = hasOBDModule;
    }

    public boolean hasTerminalModel() {
        // Both serialNumber and barcode must be non-null and non-empty. For example, a serial
        // number of "" with any barcode gives false.
        return (serialNumber != null) && (serialNumber.length() > 0) && (barcode != null) && (barcode.length() > 0);
    }

    public int getVehicleID() {
        // Prefers vehicleID and falls back to the inherited id only when vehicleID is 0. Example:
        // vehicleID 0 with an inherited id of 5 returns 5, while vehicleID 3 returns 3 whatever
        // the inherited id is.
        return vehicleID == 0 ? super.getEntityID() : vehicleID;
    }

    public void setVehicleID(int vehicleID) {
        // Writes the inherited id as well, so getEntityID and getVehicleID return the same value
        // after this call.
        super.setEntityID(vehicleID);
        this.vehicleID = vehicleID;
    }

    public int getVehicleModelID() {
        return vehicleModelID;
    }

    public void setVehicleModelID(int vehicleModelID) {
        this.vehicleModelID = vehicleModelID;
    }

    public int getBrandID() {
        return brandID;
    }

    public void setBrandID(int brandID) {
        this.brandID = brandID;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public int getNextMaintenMileage() {
        return nextMaintenMileage;
    }

    public void setNextMaintenMileage(int nextMaintenMileage) {
        this.nextMaintenMileage = nextMaintenMileage;
    }

    public int getPreMaintenMileage() {
        return preMaintenMileage;
    }

    public void setPreMaintenMileage(int preMaintenMileage) {
        this.preMaintenMileage = preMaintenMileage;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public boolean isHasControlModule() {
        // True when the stored flag is set or hasBle is true. A vehicle with Bluetooth therefore
        // reports a control module even after setHasControlModule(false).
        return hasControlModule|| hasBle();
    }

    public void setHasControlModule(boolean hasControlModule) {
        this.hasControlModule = hasControlModule;
    }

    public boolean isHas4SModule() {
        return has4SModule;
    }

    public void setHas4SModule(boolean has4sModule) {
        has4SModule = has4sModule;
    }

    /**
     * Uses the get prefix although the value is a boolean.
     */
    public boolean getWhetherExpire() {
        return whetherExpire;
    }

    public void setWhetherExpire(boolean whetherExpire) {
        this.whetherExpire = whetherExpire;
    }

    public String getEndYearsMonth() {
        return endYearsMonth;
    }

    public void setEndYearsMonth(String endYearsMonth) {
        this.endYearsMonth = endYearsMonth;
    }

    public String getProduct() {
        return product;
    }

    public boolean isYunJing()
    {
        // Comparing from the literal side makes a null product give false rather than throw.
        return "yj".equals(product);
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public int getSurplusMonth() {
        return surplusMonth;
    }

    public void setSurplusMonth(int surplusMonth) {
        this.surplusMonth = surplusMonth;
    }

    public Date getInsuranceSaleDate() {
        return insuranceSaleDate;
    }

    public void setInsuranceSaleDate(Date insuranceSaleDate) {
        this.insuranceSaleDate = insuranceSaleDate;
    }

    public String getInstallDate() {
        return installDate;
    }

    public void setInstallDate(String installDate) {
        this.installDate = installDate;
    }

    public String getInsuranceSaleDateStr() {
        return insuranceSaleDateStr;
    }

    public void setInsuranceSaleDateStr(String insuranceSaleDateStr) {
        this.insuranceSaleDateStr = insuranceSaleDateStr;
    }

    @Override
    public int getEntityID() {
        // Checks in the reverse order of getVehicleID: the inherited id wins, and vehicleID is
        // used only when the inherited id is 0.
        return super.getEntityID() == 0 ? vehicleID : super.getEntityID();
    }

    @Override
    public void setEntityID(int vehicleID) {
        // Keeps both ids equal, the same double write that setVehicleID performs. The parameter is
        // the entity id despite its name.
        super.setEntityID(vehicleID);
        this.vehicleID = vehicleID;
    }

    public VehicleStatus getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(VehicleStatus vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public GPSLocation getCurrentLocation() {
        // The default is created once and cached. Later calls return the same object with its
        // original timestamp, not a fresh one, until setCurrentLocation replaces it.
        if (currentLocation == null) {
            currentLocation = new GPSLocation();
            // The timestamp is the device's current time in the default time zone, in yyyy-MM-dd
            // HH:mm:ss form.
            currentLocation.setLatestMessageTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // Fixed coordinates fill the default object; they do not come from any reading of the
            // vehicle.
            currentLocation.setLat(23.1212);
            currentLocation.setLng(112.15);
        }
        return currentLocation;
    }

    public void setCurrentLocation(GPSLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    public List<TLV> getAbilities() {
        return abilities;
    }

    public void setAbilities(List<TLV> abilities) {
        this.abilities = abilities;
    }

    public int getCustomerID() {
        return customerID;
    }

    public void setCustomerID(int customerID) {
        this.customerID = customerID;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public boolean isGotBalance() {
        return gotBalance;
    }

    public void setGotBalance(boolean gotBalance) {
        this.gotBalance = gotBalance;
    }

    public int getTripHidden() {
        return tripHidden;
    }

    public void setTripHidden(int tripHidden) {
        this.tripHidden = tripHidden;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public String getCustomized() {
        return customized;
    }

    public void setCustomized(String customized) {
        this.customized = customized;
    }

    public int getOpenObd() {
        return openObd;
    }

    public void setOpenObd(int openObd) {
        this.openObd = openObd;
    }

    public boolean isPreciseFuelCons() {
        return isPreciseFuelCons;
    }

    public void setPreciseFuelCons(boolean preciseFuelCons) {
        isPreciseFuelCons = preciseFuelCons;
    }
}
