// Replacement of the AMap search services: reverse geocoding on the shipped place list (see core.PlaceList). getFromLocationAsyn answers on the main thread with code 0 (what this app's callers take for success) and the places within the radius, nearest first; when none is that close, the nearest place of the list.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int CODE_SUCCESS = 0;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(nearby(query))), CODE_SUCCESS);
                }
            }
        });
    }

    /**
     * The query's latLonType is never read, so every point is searched as given, whereas AMap
     * first converts a GPS point to its own coordinates.
     */
    static List<PoiItem> nearby(RegeocodeQuery query) {
        final LatLonPoint centre = query.point;
        List<PlaceList.Place> sorted = new ArrayList<PlaceList.Place>(PlaceList.all());
        Collections.sort(sorted, new Comparator<PlaceList.Place>() {
            @Override
            public int compare(PlaceList.Place a, PlaceList.Place b) {
                return Double.compare(PlaceList.distance(centre, a.getPoint()), PlaceList.distance(centre, b.getPoint()));
            }
        });
        List<PoiItem> pois = new ArrayList<PoiItem>();
        for (PlaceList.Place p : sorted) {
            if (PlaceList.distance(centre, p.getPoint()) <= query.radius) {
                pois.add(p.toPoiItem());
            }
        }
        if (pois.isEmpty() && !sorted.isEmpty()) {
            pois.add(sorted.get(0).toPoiItem());
        }
        return pois;
    }
}
