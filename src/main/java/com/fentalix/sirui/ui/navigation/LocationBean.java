package com.fentalix.sirui.ui.navigation;

/**
 * A point for navigation in Baidu (BD-09) coordinates; name is "s" for the start, "e" for the end.
 */
public class LocationBean {
    private double lat;
    private double lng;
    private String name;

    public LocationBean(double lat, double lng, String name) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }
}
