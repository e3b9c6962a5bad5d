// Stand-in for the old AMap services SDK's PoiSearch: answers only from the places registered in PLACES (a test or the start fills it; the vendor's search server is not reachable).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    /** The places a search can find. Empty unless something registers them. */
    public static final List<PoiItem> PLACES = new ArrayList<PoiItem>();

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        final String keyword;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Places whose title or snippet holds the keyword, inside the bound (when set), one page of them; rCode 0. */
    public void searchPOIAsyn() {
        List<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem poi : PLACES) {
            boolean named = (poi.getTitle() != null && poi.getTitle().contains(query.keyword))
                    || (poi.getSnippet() != null && poi.getSnippet().contains(query.keyword));
            if (named && (bound == null || bound.center.distanceTo(poi.getLatLonPoint()) <= bound.radius)) {
                found.add(poi);
            }
        }
        int from = Math.min(found.size(), query.pageNum * query.pageSize);
        final PoiResult result = new PoiResult(query,
                new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
        final OnPoiSearchListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onPoiSearched(result, 0);
                }
            });
        }
    }
}
