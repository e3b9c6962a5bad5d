// Stand-in for the old AMap services SDK's GeocodeSearch: reverse geocoding only from the addresses registered in ADDRESSES (a test or the start fills it; the vendor's server is not reachable).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    /** The addresses a reverse geocode can find. Empty unless something registers them. */
    public static final List<RegeocodeAddress> ADDRESSES = new ArrayList<RegeocodeAddress>();

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The nearest registered address within the query's radius, or a result without one; rCode 0. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeAddress nearest = null;
        for (RegeocodeAddress address : ADDRESSES) {
            double d = query.point.distanceTo(address.point);
            if (d <= query.radius && (nearest == null || d < query.point.distanceTo(nearest.point))) {
                nearest = address;
            }
        }
        final RegeocodeResult result = new RegeocodeResult(nearest);
        final OnGeocodeSearchListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onRegeocodeSearched(result, 0);
                }
            });
        }
    }
}
