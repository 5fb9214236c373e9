// Stand-in for com.mapbox.mapboxsdk.style.layers.Layer of the Mapbox Maps SDK for Android 5.x: a
// style layer with an id and the properties set on it (kept, not rendered).
package com.mapbox.mapboxsdk.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {

    private final String id;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();

    protected Layer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setProperties(PropertyValue<?>... properties) {
        for (PropertyValue<?> property : properties) {
            this.properties.put(property.name, property);
        }
    }

    protected PropertyValue<?> getProperty(String name) {
        return properties.get(name);
    }
}
