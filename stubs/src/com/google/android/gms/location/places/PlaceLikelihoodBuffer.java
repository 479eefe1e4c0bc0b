// Plain stand-in for Google Places: the places the device may be at, most likely first.
package com.google.android.gms.location.places;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaceLikelihoodBuffer implements Iterable<PlaceLikelihood> {
    private final List<PlaceLikelihood> items;

    PlaceLikelihoodBuffer(List<PlaceLikelihood> items) {
        this.items = new ArrayList<PlaceLikelihood>(items);
    }

    @Override
    public Iterator<PlaceLikelihood> iterator() {
        return items.iterator();
    }

    public void release() {
        items.clear();
    }
}
