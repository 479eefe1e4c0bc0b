// Plain stand-in for the AMap map renderer: how the "my location" dot is shown and whether the camera follows it.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int myLocationType = 1;
    private int strokeColor;
    private int radiusFillColor;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
