// Plain stand-in for Google Places: a place with name, address and position.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import stubs.Settings;

public class Place {
    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;
    private final Locale locale;

    Place(CharSequence name, CharSequence address, LatLng latLng, Locale locale) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.locale = locale;
    }

    /** Stand-in: the device's place, from the settings gms.place.name/address/lat/lng. */
    public static Place fromSettings() {
        String lat = Settings.get("gms.place.lat");
        String lng = Settings.get("gms.place.lng");
        // Unlike Google Places, where Place is an interface filled by the service, this reads the
        // gms.place.* settings on every call. It throws when lat or lng is missing, and
        // parseDouble throws on text that is not a number.
        if (lat == null || lng == null) {
            throw new IllegalStateException("settings gms.place.lat/gms.place.lng are missing");
        }
        String name = Settings.get("gms.place.name");
        String address = Settings.get("gms.place.address");
        return new Place(name == null ? "" : name, address == null ? "" : address,
                new LatLng(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())), Locale.getDefault());
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        return name + " (" + address + ") " + latLng;
    }
}
