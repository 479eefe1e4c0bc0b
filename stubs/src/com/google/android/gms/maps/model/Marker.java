// Plain stand-in for Google Maps: a marker kept in memory by the GoogleMap that added it.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> owner;
    private LatLng position;
    private String title;
    private boolean infoWindowShown;

    /** Stand-in: made by GoogleMap.addMarker; owner is the map's marker collection. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        // The icon and draggable settings from the options are dropped, whereas Google Maps
        // applies them to the marker.
        this.position = options.position;
        this.title = options.title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
        infoWindowShown = owner.contains(this);
    }

    public void remove() {
        owner.remove(this);
        infoWindowShown = false;
    }

    @Override
    public String toString() {
        return "Marker[" + position + " title=" + title + (infoWindowShown ? " info window shown" : "") + "]";
    }
}
