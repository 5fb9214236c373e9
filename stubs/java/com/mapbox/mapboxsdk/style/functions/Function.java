// Stand-in for com.mapbox.mapboxsdk.style.functions.Function of the Mapbox Maps SDK for Android 5.x:
// a property function, whose value comes from one property of each feature through stops.
package com.mapbox.mapboxsdk.style.functions;

import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.style.functions.stops.Stops;

public class Function {

    private final String property;
    private final Stops stops;

    private Function(String property, Stops stops) {
        this.property = property;
        this.stops = stops;
    }

    public static Function property(String property, Stops stops) {
        return new Function(property, stops);
    }

    /** The value for a feature with these properties, or null when no stop matches (stand-in: used by MapboxMap). */
    public Object evaluate(JsonObject featureProperties) {
        return stops.evaluate(featureProperties == null ? null : featureProperties.get(property));
    }
}
