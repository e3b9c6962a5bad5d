// Stand-in for AMap maps2d's CameraUpdate: a new camera position (or a new centre at the same zoom).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition position;
    private final boolean keepZoom;

    CameraUpdate(CameraPosition position, boolean keepZoom) {
        this.position = position;
        this.keepZoom = keepZoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return keepZoom ? new CameraPosition(position.target, current.zoom, current.tilt, current.bearing) : position;
    }
}
