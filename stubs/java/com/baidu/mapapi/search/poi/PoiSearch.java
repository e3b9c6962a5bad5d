// Stand-in for the Baidu search SDK's PoiSearch: answers only from the places registered in PLACES (a test or the start fills it; the vendor's search server is not reachable).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    /** The places a search can find. Empty unless something registers them. */
    public static final List<PoiInfo> PLACES = new ArrayList<PoiInfo>();

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places whose name or address holds the keyword, within the radius of the centre (when given), one page of them. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo poi : PLACES) {
            boolean named = option.keyword == null || (poi.name != null && poi.name.contains(option.keyword))
                    || (poi.address != null && poi.address.contains(option.keyword));
            if (named && (option.location == null || distance(option.location.latitude, option.location.longitude,
                    poi.location.latitude, poi.location.longitude) <= option.radius)) {
                found.add(poi);
            }
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        found = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + option.pageCapacity)));
        final PoiResult result = new PoiResult(found.isEmpty() ? null : found);
        result.error = found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        final OnGetPoiSearchResultListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onGetPoiResult(result);
                }
            });
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
