// Plain stand-in for the Google place picker: build() makes the picker's intent (no picker screen exists here); getPlace() answers the place set by the settings gms.place.* for any result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

public class PlacePicker {
    private static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    public static class IntentBuilder {
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }

    public static Place getPlace(Context context, Intent data) {
        // The data argument is ignored. Google's picker reads the chosen place from the result
        // intent, but this stub always rebuilds the place from the settings.
        return Place.fromSettings();
    }

    public static Place getPlace(Intent data, Context context) {
        return getPlace(context, data);
    }
}
