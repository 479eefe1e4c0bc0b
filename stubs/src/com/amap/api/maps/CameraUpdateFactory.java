// Plain stand-in for the AMap map renderer: makes camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Only records target and zoom: changeLatLng leaves zoom NaN, zoomTo leaves target null.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
