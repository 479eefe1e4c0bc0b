// Plain stand-in for Google Places: the Places APIs; the current place is the one set by gms.place.*.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;

public final class Places {
    public static final Api<?> GEO_DATA_API = new Api<Object>("Places.GEO_DATA_API");
    public static final Api<?> PLACE_DETECTION_API = new Api<Object>("Places.PLACE_DETECTION_API");

    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi() {
        @Override
        public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
            // Client and filter are ignored, and there is always one place with likelihood 1. A
            // missing setting throws here instead of reaching the callback.
            PlaceLikelihood here = new PlaceLikelihood(Place.fromSettings(), 1f);
            return new PendingResult<PlaceLikelihoodBuffer>(new PlaceLikelihoodBuffer(Collections.singletonList(here)));
        }
    };

    private Places() {
    }
}
