// Stand-in for AMap maps2d's Circle: a circle on the map.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public final class Circle {
    private final AMap map;
    private final CircleOptions options;
    private boolean visible = true;

    public Circle(AMap map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only kept as a flag here; the SDK also hides the drawn circle.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.circles.remove(this);
    }
}
