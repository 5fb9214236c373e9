// Stand-in for com.mapbox.mapboxsdk.style.functions.stops.Stop of the Mapbox Maps SDK for Android
// 5.x: one input value and the property value(s) it gives.
package com.mapbox.mapboxsdk.style.functions.stops;

import com.mapbox.mapboxsdk.style.layers.PropertyValue;

public class Stop {

    final Object in;
    final PropertyValue<?>[] out;

    private Stop(Object in, PropertyValue<?>[] out) {
        this.in = in;
        this.out = out;
    }

    public static Stop stop(Object in, PropertyValue<?>... output) {
        return new Stop(in, output);
    }
}
