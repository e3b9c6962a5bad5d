/*
 * Plain data holder for one vehicle's term record: plate and vehicle ID, an end year-month and
 * end-days kept as strings, a whole remaining-month count, an int isWulianCard flag and a double
 * annual fee. No member checks or derives anything, so the strings are never parsed and the month
 * count is not tied to them.
 */
package com.brivino.sirui.model.entity.portal;

public class XuFeiEntity {
    private String endYearMon;
    private int surplusMonth;
    private int vehicleID;
    private String plateNumber;
    private String endDays;
    private int isWulianCard;
    private double annualFee;

    public String getEndYearMon() {
        return endYearMon;
    }

    /**
     * Writes the endYearMon field even though the method and parameter are named endYearMonth;
     * callers must use this exact name.
     */
    public void setEndYearMonth(String endYearMonth) {
        this.endYearMon = endYearMonth;
    }

    public int getSurplusMonth() {
        return surplusMonth;
    }

    public void setSurplusMonth(int surplusMonth) {
        this.surplusMonth = surplusMonth;
    }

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

    public String getEndDays() {
        return endDays;
    }

    public void setEndDays(String endDays) {
        this.endDays = endDays;
    }

    public int getIsWulianCard() {
        return isWulianCard;
    }

    public void setIsWulianCard(int isWulianCard) {
        this.isWulianCard = isWulianCard;
    }

    public double getAnnualFee() {
        return annualFee;
    }

    public void setAnnualFee(double annualFee) {
        this.annualFee = annualFee;
    }


}
