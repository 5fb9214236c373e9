// Stands in for Play services Places' com.google.android.gms.location.places.PlacesOptions: the
// type of Places.getGeoDataClient's options, which the app passes as null.
// play-services-places is not served by the package registry.
package com.google.android.gms.location.places;

public final class PlacesOptions {
    private PlacesOptions() {
    }
}
