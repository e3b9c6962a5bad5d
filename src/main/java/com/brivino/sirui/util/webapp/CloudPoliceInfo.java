/*
 * Plain data holder for a geofence query result: a result code, the uOrq string, the fence radius,
 * the fence centre longitude and latitude, and an in-fence flag kept as an int. Three constructors
 * fill different subsets, and any field one of them skips keeps the Java default (0, 0.0 or null).
 */
package com.brivino.sirui.util.webapp;

/**
 * 云平台警车信息
 * <pre>
 *     1.resultCode 返回码
 *     2.uOrq
 *     3.radius 围栏半径
 *     4.fenceCentralLng 围栏中心经度
 *     5.fenceCentralLat 围栏中心纬度
 *     6.isInFence
 * </pre>
 */
public class CloudPoliceInfo {
    private int resultCode;
    private String uOrq;
    private int radius;
    private double fenceCentralLng;
    private double fenceCentralLat;
    private int isInFence;

    public double getFenceCentralLng() {
        return fenceCentralLng;
    }

    public void setFenceCentralLng(double fenceCentralLng) {
        this.fenceCentralLng = fenceCentralLng;
    }

    public double getFenceCentralLat() {
        return fenceCentralLat;
    }

    public void setFenceCentralLat(double fenceCentralLat) {
        this.fenceCentralLat = fenceCentralLat;
    }

    public int getIsInFence() {
        return isInFence;
    }

    public void setIsInFence(int isInFence) {
        this.isInFence = isInFence;
    }

    /**
     * Takes uOrq before resultCode; the five-argument form below swaps that order, so check
     * argument positions when calling.
     */
    public CloudPoliceInfo(int radius, String uOrq, int resultCode, double fenceCentralLng, double fenceCentralLat, int isInFence) {
        this.radius = radius;
        this.uOrq = uOrq;
        this.resultCode = resultCode;
        this.fenceCentralLng = fenceCentralLng;
        this.fenceCentralLat = fenceCentralLat;
        this.isInFence = isInFence;
    }

    /**
     * Sets everything except isInFence, which stays 0.
     */
    public CloudPoliceInfo(int radius, int resultCode, String uOrq, double fenceCentralLng, double fenceCentralLat) {
        this.radius = radius;
        this.resultCode = resultCode;
        this.uOrq = uOrq;
        this.fenceCentralLng = fenceCentralLng;
        this.fenceCentralLat = fenceCentralLat;
    }

    /**
     * Only radius, uOrq and resultCode are set; both centre coordinates stay 0.0 and isInFence
     * stays 0.
     */
    public CloudPoliceInfo(int radius, String uOrq, int resultCode) {
        this.radius = radius;
        this.resultCode = resultCode;
        this.uOrq = uOrq;
    }

    /**
     * Leaves every field at its default until the setters fill it.
     */
    public CloudPoliceInfo() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getuOrq() {
        return uOrq;
    }

    public void setuOrq(String uOrq) {
        this.uOrq = uOrq;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

}
