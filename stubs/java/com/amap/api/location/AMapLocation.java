// Stand-in for the old AMap location SDK's AMapLocation: an android.location.Location that a test or the start sets (LocationManagerProxy.setLastLocation).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }
}
