// Stands in for Play services Places' com.google.android.gms.location.places.Places:
// getGeoDataClient. play-services-places is not served by the package registry.
package com.google.android.gms.location.places;

import android.app.Activity;

public class Places {
    private Places() {
    }

    public static GeoDataClient getGeoDataClient(Activity activity, PlacesOptions options) {
        return new GeoDataClient();
    }
}
