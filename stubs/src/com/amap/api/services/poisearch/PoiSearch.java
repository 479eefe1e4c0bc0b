// Replacement of the AMap search services: searches the shipped place list (see core.PlaceList) by keyword, category and city, or around a centre (SearchBound); searchPOIAsyn() answers on the main thread with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to look for. Two queries are equal only when they are the same object. */
    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle around a centre; results are ordered by distance unless asked otherwise. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this(center, radiusInMeters, true);
        }

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The search runs on the main thread against the local place list and always reports 1000,
     * even when nothing matches; the AMap service searches over the network off the main thread
     * and reports failures with other codes.
     */
    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final OnPoiSearchListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = search(q, b);
                if (target != null) {
                    target.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    static PoiResult search(Query q, final SearchBound b) {
        List<PlaceList.Place> matches = new ArrayList<PlaceList.Place>();
        List<PlaceList.Place> elsewhere = new ArrayList<PlaceList.Place>();
        for (PlaceList.Place p : PlaceList.all()) {
            if (!p.matchesKeyword(q.keyword) || !p.matchesCategory(q.category)) {
                continue;
            }
            if (b != null && b.center != null && PlaceList.distance(b.center, p.getPoint()) > b.radiusInMeters) {
                continue;
            }
            if (p.inCity(q.city)) {
                matches.add(p);
            } else {
                elsewhere.add(p);
            }
        }
        if (b != null && b.center != null && b.distanceSort) {
            Collections.sort(matches, new Comparator<PlaceList.Place>() {
                @Override
                public int compare(PlaceList.Place x, PlaceList.Place y) {
                    return Double.compare(PlaceList.distance(b.center, x.getPoint()), PlaceList.distance(b.center, y.getPoint()));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        int size = Math.max(1, q.pageSize);
        int from = Math.max(0, q.pageNum) * size;
        for (int i = from; i < matches.size() && i < from + size; i++) {
            page.add(matches.get(i).toPoiItem());
        }
        // A keyword that finds nothing in the asked city names the other cities where it finds places.
        List<SuggestionCity> suggestions = matches.isEmpty() && b == null && q.keyword != null && !q.keyword.trim().isEmpty()
                ? PlaceList.suggestionCities(elsewhere) : new ArrayList<SuggestionCity>();
        return new PoiResult(q, page, suggestions);
    }
}
