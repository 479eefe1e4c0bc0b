// Plain stand-in for Google Places: narrows a current-place query (this stand-in has a single place).
package com.google.android.gms.location.places;

public final class PlaceFilter {
    /**
     * This constructor is private in this stub, so callers can only pass null, unlike Google
     * Places, where apps can build filters.
     */
    private PlaceFilter() {
    }
}
