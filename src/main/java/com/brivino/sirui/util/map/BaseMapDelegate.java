/*
 * Defines the contract a concrete map provider fills in: drawing a route, one-shot and continuous
 * location, nearby place search and navigation. It also defines the point, address and callback
 * types these operations exchange. The map view is held as a plain Object, so each provider casts
 * it to its own view class. The two listener fields and isFirstLocation are shared state that
 * subclasses read whenever a location fix arrives.
 */
package com.brivino.sirui.util.map;

import android.content.Context;

import java.util.List;

public abstract class BaseMapDelegate {
    public Context mContext;
    public Object mMapView;
    /**
     * Receives every location result for as long as it is set.
     */
    protected BaseMapDelegateLocationChangeListener locationChangeListener;
    /**
     * Receives only the first result after isFirstLocation has been set back to true.
     */
    protected BaseMapDelegateLocationChangeListener locationSuccessOnceListener;

    protected boolean isFirstLocation = true;
    /**
     * Default scan span handed to the provider's location client.
     */
    protected int DEFAULT_LOCATION_TIME = 10000;
    public BaseMapDelegate(Context context, Object mapView){
        mContext =  context;
        mMapView = mapView;
    }

    public abstract void drawline(List<MapPoint> pointList);

    public abstract void locationPointOnce(BaseMapDelegateLocationChangeListener callback);
    public abstract void setLocationSchedule(int sche);

    public abstract void locationPointForever(BaseMapDelegateLocationChangeListener callback);

    public abstract void searchArea(long x, String key, SearchAddressCallback addressCallback);
    public abstract void navigateToFromMe(MapPoint to);
    public abstract void navigateFromTo(MapPoint from, MapPoint to);


    public abstract void onDestory();

    public abstract void goMyPosition();


    public static class MapPoint {
        public double lat;
        public double lon;
        /**
         * Filled from the speed the provider reports with each fix.
         */
        public float velocity;

        public MapPoint(double lat, double lon, float velocity) {
            this.lat = lat;
            this.lon = lon;
            this.velocity = velocity;
        }

        @Override
        public String toString() {
            return lat + " " + lon + " " + velocity;
        }
    }

    public static class MapAddress {
        public String address;
        public double lat;
        public double lon;

        public String title;
    }


    public interface BaseMapDelegateLocationChangeListener {
        void onSucc(MapPoint mapPoint);
        void onFail();
    }

    public interface SearchAddressCallback {
        void onGetPoiResult(List<MapAddress> addressList);
        void onGetPoiDetailResult(List<MapAddress> addressList);
        void onGetPoiIndoorResult(List<MapAddress> addressList);

    }
}
