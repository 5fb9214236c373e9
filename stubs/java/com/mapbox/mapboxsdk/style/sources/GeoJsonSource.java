// Stand-in for com.mapbox.mapboxsdk.style.sources.GeoJsonSource of the Mapbox Maps SDK for Android
// 5.x: a source holding GeoJSON features. Like the real source it keeps a copy (as GeoJSON text)
// of what it was given, so later changes to the caller's features count only after setGeoJson.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.FeatureCollection;

import java.util.List;

public class GeoJsonSource extends Source {

    private String geoJson;

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        setGeoJson(features);
    }

    public void setGeoJson(FeatureCollection features) {
        geoJson = features.toJson();
    }

    /** Fresh copies of the features held (stand-in: read by MapboxMap.queryRenderedFeatures). */
    public List<Feature> getFeatures() {
        return FeatureCollection.fromJson(geoJson).getFeatures();
    }
}
