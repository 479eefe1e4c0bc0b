// Plain stand-in for the AMap map renderer: a rectangle given by its south-west and north-east corners.
package com.amap.api.maps.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString() {
        return "LatLngBounds[southwest=" + southwest + ", northeast=" + northeast + "]";
    }
}
