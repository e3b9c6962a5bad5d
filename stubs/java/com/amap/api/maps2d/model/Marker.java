// Stand-in for AMap maps2d's Marker: a point on the map with title, snippet, icon, rotation and an info window.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public final class Marker {
    private final AMap map;
    private final String title;
    private final BitmapDescriptor icon;
    private LatLng position;
    private String snippet;
    private float rotateAngle;
    private boolean infoWindowShown;

    /**
     * Anchor and draggable in the options are dropped here; AMap uses them to place the icon and
     * to let users drag it.
     */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        title = options.title;
        icon = options.icon;
        position = options.position;
        snippet = options.snippet;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        map.infoWindowOf(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void remove() {
        infoWindowShown = false;
        map.markers.remove(this);
    }
}
