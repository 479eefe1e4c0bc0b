// Plain stand-in for the AMap map renderer: screen pixels <-> coordinates (Web Mercator, 256 dp tiles).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = 256.0 * density * Math.pow(2, camera.zoom);
    }

    /**
     * The corners come from a flat Web Mercator view that ignores the camera's tilt and bearing,
     * so the region is always an upright rectangle; in AMap a rotated or tilted camera skews them.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = at(0, 0);
        LatLng farRight = at(width, 0);
        LatLng nearLeft = at(0, height);
        LatLng nearRight = at(width, height);
        LatLngBounds bounds = new LatLngBounds(nearLeft, farRight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    /** The coordinate under a pixel of the map view. */
    LatLng at(float x, float y) {
        double cx = worldX(camera.target.longitude);
        double cy = worldY(camera.target.latitude);
        double wx = cx + (x - width / 2.0);
        double wy = cy + (y - height / 2.0);
        double lng = wx / worldSize * 360.0 - 180.0;
        double n = Math.PI * (1 - 2 * wy / worldSize);
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    private double worldX(double lng) {
        return (lng + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double lat) {
        double clipped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double sin = Math.sin(Math.toRadians(clipped));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
