// Stand-in for AMap maps2d's CameraUpdateFactory.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom, 0, 0), false);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, false);
    }

    /** Centres on the box; the stand-in has no tiles to fit a zoom level to the view's size. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), 0, 0, 0), true);
    }
}
