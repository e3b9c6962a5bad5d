// Stand-in for the old AMap location SDK's LocationManagerProxy: hands its listeners the fix last given to setLastLocation (none is invented; no fix, no callback).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private static AMapLocation lastLocation;
    private static final List<LocationManagerProxy> LIVE = new ArrayList<LocationManagerProxy>();

    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

    /** Sets the device's current fix (a test or the start calls this) and hands it to every requesting listener. */
    public static void setLastLocation(AMapLocation location) {
        lastLocation = location;
        for (LocationManagerProxy proxy : new ArrayList<LocationManagerProxy>(LIVE)) {
            for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(proxy.listeners)) {
                proxy.deliver(listener);
            }
        }
    }

    public static LocationManagerProxy getInstance(Context context) {
        LocationManagerProxy proxy = new LocationManagerProxy();
        LIVE.add(proxy);
        return proxy;
    }

    public void setGpsEnable(boolean enable) {
    }

    /** The first fix is the last one set, if any. */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        listeners.add(listener);
        deliver(listener);
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
        LIVE.remove(this);
    }

    /** The old SDK's misspelt name for destroy(). */
    public void destory() {
        destroy();
    }

    private void deliver(final AMapLocationListener listener) {
        final AMapLocation location = lastLocation;
        if (location == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
