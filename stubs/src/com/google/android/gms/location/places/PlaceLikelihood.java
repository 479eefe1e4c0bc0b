// Plain stand-in for Google Places: a place the device may be at.
package com.google.android.gms.location.places;

public class PlaceLikelihood {
    private final Place place;
    /**
     * This stub stores the value but has no getLikelihood, unlike Google Places.
     */
    private final float likelihood;

    PlaceLikelihood(Place place, float likelihood) {
        this.place = place;
        this.likelihood = likelihood;
    }

    public Place getPlace() {
        return place;
    }
}
