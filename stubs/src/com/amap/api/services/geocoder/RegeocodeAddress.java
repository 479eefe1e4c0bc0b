// Replacement of the AMap search services: the address of a point, i.e. the places near it, nearest first.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    /**
     * Only nearby places; AMap's version also gives formatted address, province, city and
     * district.
     */
    private final List<PoiItem> pois;

    RegeocodeAddress(List<PoiItem> pois) {
        this.pois = pois;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
