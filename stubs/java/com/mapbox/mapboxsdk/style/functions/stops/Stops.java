// Stand-in for com.mapbox.mapboxsdk.style.functions.stops.Stops of the Mapbox Maps SDK for Android
// 5.x: categorical stops only, where an input equal to a stop's input gives that stop's value.
package com.mapbox.mapboxsdk.style.functions.stops;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class Stops {

    private final Stop[] stops;

    private Stops(Stop[] stops) {
        this.stops = stops;
    }

    public static Stops categorical(Stop... stops) {
        return new Stops(stops);
    }

    /** The value of the first stop whose input equals the feature's value, or null (stand-in: used by Function). */
    public Object evaluate(JsonElement input) {
        if (input == null) {
            return null;
        }
        for (Stop stop : stops) {
            if (input.equals(toJson(stop.in)) && stop.out.length > 0) {
                return stop.out[0].value;
            }
        }
        return null;
    }

    private static JsonPrimitive toJson(Object value) {
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        return new JsonPrimitive(String.valueOf(value));
    }
}
