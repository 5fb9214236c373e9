// Stand-in for com.mapbox.mapboxsdk.style.layers.SymbolLayer of the Mapbox Maps SDK for Android 5.x:
// a layer that shows an icon (and label) at each point of its source.
package com.mapbox.mapboxsdk.style.layers;

public class SymbolLayer extends Layer {

    private final String sourceId;

    public SymbolLayer(String layerId, String sourceId) {
        super(layerId);
        this.sourceId = sourceId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public SymbolLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    /** The name of the image added with MapboxMap.addImage, or null; read by MapboxMap's hit test. */
    public PropertyValue<?> getIconImage() {
        return getProperty("icon-image");
    }

    /** A Float or a Function of the feature's properties, or null; read by MapboxMap's hit test. */
    public PropertyValue<?> getIconSize() {
        return getProperty("icon-size");
    }
}
