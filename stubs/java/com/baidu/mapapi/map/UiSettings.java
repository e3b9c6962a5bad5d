// Stand-in for the Baidu map SDK's UiSettings: the gesture switches the code turns off, kept as set.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean rotateGesturesEnabled = true, overlookingGesturesEnabled = true, compassEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
