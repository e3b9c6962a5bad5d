// Stand-in for the Baidu location SDK's LocationClient: hands its listeners the fix last given to setLastLocation (none is invented; no fix, no callback).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation lastLocation;
    private static final List<LocationClient> STARTED = new ArrayList<LocationClient>();

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    /** Sets the device's current fix (a test or the start calls this) and hands it to every started client. */
    public static void setLastLocation(BDLocation location) {
        lastLocation = location;
        for (LocationClient client : new ArrayList<LocationClient>(STARTED)) {
            client.deliver();
        }
    }

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    /** Each start asks for a fix: the last one set is delivered, as the SDK does on its next scan. */
    public void start() {
        if (!started) {
            started = true;
            STARTED.add(this);
        }
        deliver();
    }

    public void stop() {
        started = false;
        STARTED.remove(this);
    }

    public boolean isStarted() {
        return started;
    }

    private void deliver() {
        final BDLocation location = lastLocation;
        if (location == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }
}
