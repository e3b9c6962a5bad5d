// Stand-in for the Baidu map SDK's Marker: a point overlay with title, position and rotation.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final String title;
    private LatLng position;
    private float rotate;

    Marker(MarkerOptions options) {
        super(options);
        title = options.title;
        position = options.position;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getRotate() {
        return rotate;
    }
}
