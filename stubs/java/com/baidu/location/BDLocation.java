// Stand-in for the Baidu location SDK's BDLocation: a fix as a test or the start sets it (LocationClient.setLastLocation).
package com.baidu.location;

public class BDLocation {
    private double latitude, longitude;
    private float speed, radius;
    private int locType;
    private String city, cityCode;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * No setter fills speed or radius here, so both stay 0; the Baidu SDK sets them for each fix.
     */
    public float getSpeed() {
        return speed;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
