// Stand-in for AMap maps2d's UiSettings: the control switches the code turns off, kept as set.
package com.amap.api.maps2d;

public class UiSettings {
    boolean zoomControlsEnabled = true, myLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
