/*
 * Implements the map contract on Baidu's location client, map view and POI search. The constructor
 * registers one listener and starts locating at once, so fixes can arrive before any callback is
 * set. Each fix is stored in a static latestLocation shared by all instances and passed on to the
 * continuous and one-shot listeners. searchArea depends on that stored fix, and goMyPosition
 * builds on locationPointOnce to recenter the map.
 */
package com.brivino.sirui.util.map.baidu;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brivino.sirui.util.map.BaseMapDelegate;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapDelegate extends BaseMapDelegate {
    private LocationClient mLocationClient;


    public BaiduMapDelegate(Context context, Object mapView) {
        super(context, mapView);

        mLocationClient = new LocationClient(context);
        // A null location counts as failure. On failure isFirstLocation stays true, so a one-shot
        // listener can receive onFail and later still receive onSucc.
        mLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    latestLocation = location;
                    LogUtils.i("获取到当前位置" + location);
                    MapPoint mp = new MapPoint(location.getLatitude(),
                            location.getLongitude(),
                            location.getSpeed());

                    if (locationChangeListener != null) {
                        locationChangeListener.onSucc(mp);
                    }

                    // Clearing the flag after the first success makes this listener fire once per
                    // locationPointOnce call, while the continuous listener keeps firing on every
                    // fix.
                    if (isFirstLocation && locationSuccessOnceListener != null) {
                        locationSuccessOnceListener.onSucc(mp);
                        isFirstLocation = false;
                    }
                } else {
                    if (locationChangeListener != null) {
                        locationChangeListener.onFail();
                    }

                    if (isFirstLocation && locationSuccessOnceListener != null) {
                        locationSuccessOnceListener.onFail();
                    }
                }
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        };
        mLocationClient.registerLocationListener(mLocationListener);
        initOption(mLocationClient);
        mLocationClient.start();
    }

    private void initOption(LocationClient mLocationClient) {
        LocationClientOption option = new LocationClientOption();
        // Requests high-accuracy mode with GPS, bd09ll coordinates to match the Baidu map, address
        // and place details, and repeated fixes every DEFAULT_LOCATION_TIME.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(DEFAULT_LOCATION_TIME);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * Static, so a fix received by any instance is visible to searchArea in every instance.
     */
    private static BDLocation latestLocation = null;

    protected BDLocationListener mLocationListener;

    /**
     * Throws ClassCastException if the delegate was built with something other than a Baidu
     * MapView.
     */
    public MapView getMapView(){
        return (MapView)mMapView;
    }


    @Override
    public void drawline(List<MapPoint> pointList) {
        List<LatLng> points = new ArrayList<LatLng>();
        List<Integer> category1_colors = new ArrayList<Integer>();
        // Builds one colour per point so colorsValues lines up with points; every entry is opaque
        // red in ARGB.
        for (int i = 0; i < pointList.size(); i++) {
            MapPoint itemPoint = pointList.get(i);
            points.add(new LatLng(itemPoint.lat, itemPoint.lon));
            category1_colors.add(0xFFFF0000);
        }

        OverlayOptions ooPolyline = new PolylineOptions().width(10)
                .colorsValues(category1_colors).points(points);
        getMapView().getMap().addOverlay(ooPolyline);
    }

    @Override
    public void locationPointOnce(BaseMapDelegateLocationChangeListener callback) {
        // Resetting isFirstLocation re-arms the one-shot path, and the callback replaces any
        // earlier one-shot listener.
        mLocationClient.start();
        isFirstLocation = true;
        locationSuccessOnceListener = callback;
    }

    @Override
    public void locationPointForever(BaseMapDelegateLocationChangeListener callback) {
        // Replaces any previous continuous listener. Passing null stops continuous delivery
        // without stopping the client.
        locationChangeListener = callback;
    }


    @Override
    public void searchArea(long x, String key, SearchAddressCallback callback) {
        PoiSearch search = PoiSearch.newInstance();

        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<MapAddress> addressList = new ArrayList<MapAddress>();
                // A null POI list yields an empty address list. Only the address and coordinates
                // are copied, so title stays null.
                List<PoiInfo> poiList = poiResult.getAllPoi();

                if (poiList != null) {
                    for (int i = 0; i < poiList.size(); i++) {
                        PoiInfo poiItem = poiList.get(i);
                        MapAddress mapAddress = new MapAddress();
                        mapAddress.address = poiItem.address;
                        mapAddress.lat = poiItem.location.latitude;
                        mapAddress.lon = poiItem.location.longitude;

                        addressList.add(mapAddress);
                    }
                }

                if (callback != null) {
                    callback.onGetPoiResult(addressList);
                }
                // The search is destroyed only here, after the main result. The detail and indoor
                // handlers always report empty lists.
                search.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                List<MapAddress> addressList = new ArrayList<MapAddress>();

                if (callback != null) {
                    callback.onGetPoiDetailResult(addressList);
                }
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                List<MapAddress> addressList = new ArrayList<MapAddress>();

                if (callback != null) {
                    callback.onGetPoiIndoorResult(addressList);
                }
            }
        };

        search.setOnGetPoiSearchResultListener(poiListener);

        // Searches within radius 3000 of the last fix for key, on the first result page. With no
        // fix yet, the search is destroyed and the callback is never called.
        if (latestLocation != null) {
            PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
            poiNearbySearchOption.location(new LatLng(latestLocation.getLatitude(), latestLocation.getLongitude()));

            poiNearbySearchOption.radius(3000).keyword(key).pageNum(0);

            search.searchNearby(poiNearbySearchOption);
        } else {
            search.destroy();
        }
    }

    @Override
    public void navigateToFromMe(MapPoint to) {

    }

    @Override
    public void navigateFromTo(MapPoint from, MapPoint to) {

    }


    @Override
    public void onDestory() {
        // Stops fixes but leaves the listener registered and the callbacks in place.
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    @Override
    public void setLocationSchedule(int sche) {
        // Edits the client's current options, so the other settings survive and only the scan span
        // changes.
        LocationClientOption option = mLocationClient.getLocOption();
        option.setScanSpan(sche);
        mLocationClient.setLocOption(option);
    }

    @Override
    public void goMyPosition() {
        // Recenters the map with an animation on the first successful fix; failures are ignored.
        locationPointOnce(new BaseMapDelegateLocationChangeListener() {
            @Override
            public void onSucc(MapPoint mapPoint) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(mapPoint.lat, mapPoint.lon));

                getMapView().getMap().animateMapStatus(u);
            }

            @Override
            public void onFail() {

            }
        });
    }


}
