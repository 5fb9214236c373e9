// Stands in for Play services Places' com.google.android.gms.location.places.PlaceBufferResponse:
// the places found by one getPlaceById request, readable until released.
// play-services-places is not served by the package registry.
package com.google.android.gms.location.places;

import java.util.ArrayList;
import java.util.List;

public class PlaceBufferResponse {
    private final List<Place> places;

    PlaceBufferResponse(List<Place> places) {
        this.places = new ArrayList<>(places);
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int position) {
        return places.get(position);
    }

    public void release() {
        places.clear();
    }
}
