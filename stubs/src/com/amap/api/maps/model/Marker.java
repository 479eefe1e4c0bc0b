// Plain stand-in for the AMap map renderer: a marker kept in memory by the AMap that added it.
package com.amap.api.maps.model;

public class Marker {

    /** The map that owns a marker (the stand-in AMap); shows the marker's info window. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private int pixelX = -1;
    private int pixelY = -1;

    /**
     * The options' icon and draggable flag are dropped here, while AMap's marker draws the icon
     * and can be dragged.
     */
    public Marker(MarkerOptions options, Host host) {
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    /** Pins the marker to a screen pixel of the map view, so it stays put while the map pans. */
    public void setPositionByPixels(int x, int y) {
        pixelX = x;
        pixelY = y;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    @Override
    public String toString() {
        return "Marker[" + (pixelX >= 0 ? "pixels " + pixelX + "," + pixelY : String.valueOf(position)) + " title=" + title + "]";
    }
}
