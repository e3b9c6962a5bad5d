// Stand-in for the Baidu map SDK's PolylineOptions: the points, width and colour(s) of a line.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    int width;
    int color;
    List<LatLng> points;
    List<Integer> colorsValues;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * The list is stored unchecked, while the SDK throws on a null list or one of fewer than two
     * points.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions colorsValues(List<Integer> colors) {
        this.colorsValues = colors;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
