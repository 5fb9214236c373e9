// Stand-in for com.mapbox.mapboxsdk.maps.MapboxMap of the Mapbox Maps SDK for Android 5.x: the map
// behind a MapView. It keeps what is added to it (sources, layers, images, polylines) and the
// camera (target and zoom, held inside the zoom preferences and the target bounds), and answers
// hit tests against the icons of symbol layers. Nothing is drawn and nothing is fetched.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.functions.Function;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.Point;
import com.mapbox.services.commons.models.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MapboxMap {

    /** Polylines are annotations: each shows up among the layers under an id with this prefix. */
    private static final String SHAPE_LAYER_PREFIX = "com.mapbox.annotations.shape.";

    private final MapView mapView;
    private final Projection projection;

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private LatLngBounds boundsForCameraTarget;

    private final List<OnMapClickListener> onMapClickListeners = new ArrayList<>();
    private final List<Source> sources = new ArrayList<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(mapView, this);
    }

    // Camera

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds latLngBounds) {
        boundsForCameraTarget = latLngBounds;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.getCameraPosition(this);
        double zoom = clamp(next.zoom, minZoom, maxZoom);
        LatLng target = next.target;
        if (boundsForCameraTarget != null) {
            target = new LatLng(
                    clamp(target.getLatitude(), boundsForCameraTarget.getLatSouth(), boundsForCameraTarget.getLatNorth()),
                    clamp(target.getLongitude(), boundsForCameraTarget.getLonWest(), boundsForCameraTarget.getLonEast()));
        }
        camera = new CameraPosition(target, zoom);
    }

    /** Not animated: the camera is at the end position at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Not animated: the camera is at the end position at once. */
    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    /**
     * The camera that shows the whole box inside the view less the padding (left, top, right,
     * bottom, in pixels), at the highest zoom the preferences allow. Before the view has a size,
     * only the target moves to the box.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        double west = Projection.worldX(bounds.getLonWest());
        double east = Projection.worldX(bounds.getLonEast());
        double north = Projection.worldY(bounds.getLatNorth());
        double south = Projection.worldY(bounds.getLatSouth());
        double width = mapView.getWidth() - padding[0] - padding[2];
        double height = mapView.getHeight() - padding[1] - padding[3];
        double zoom = camera.zoom;
        if (width > 0 && height > 0) {
            // A box of no size gives an infinite zoom, limited to the maximum zoom.
            zoom = clamp(projection.zoomForScale(Math.min(width / (east - west), height / (south - north))), minZoom, maxZoom);
        }
        double scale = projection.scale(zoom);
        // The box's centre goes to the centre of the padded area.
        double x = (west + east) / 2 - (padding[0] - padding[2]) / 2.0 / scale;
        double y = (north + south) / 2 - (padding[1] - padding[3]) / 2.0 / scale;
        return new CameraPosition(new LatLng(Projection.latitude(y), Projection.longitude(x)), zoom);
    }

    CameraPosition getCamera() {
        return camera;
    }

    public Projection getProjection() {
        return projection;
    }

    // Clicks

    public void addOnMapClickListener(OnMapClickListener listener) {
        onMapClickListeners.add(listener);
    }

    /** A tap on the view at this point (from MapView). */
    void onTap(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : new ArrayList<>(onMapClickListeners)) {
            listener.onMapClick(latLng);
        }
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    /**
     * The features whose icon, as shown by the given symbol layers (all layers when none are
     * named), covers the view point; top-most first, that is later layers and later features
     * first. An icon is the layer's image scaled by its icon size and centred on the feature's
     * point. Features without an icon (no image under the layer's icon name) are not hit.
     */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        List<Feature> hits = new ArrayList<>();
        List<String> named = layerIds == null ? new ArrayList<String>() : Arrays.asList(layerIds);
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (!(layer instanceof SymbolLayer) || (!named.isEmpty() && !named.contains(layer.getId()))) {
                continue;
            }
            SymbolLayer symbolLayer = (SymbolLayer) layer;
            Source source = getSource(symbolLayer.getSourceId());
            PropertyValue<?> iconImage = symbolLayer.getIconImage();
            Bitmap icon = iconImage == null ? null : images.get(String.valueOf(iconImage.value));
            if (!(source instanceof GeoJsonSource) || icon == null) {
                continue;
            }
            List<Feature> features = ((GeoJsonSource) source).getFeatures();
            for (int j = features.size() - 1; j >= 0; j--) {
                Feature feature = features.get(j);
                if (!(feature.getGeometry() instanceof Point)) {
                    continue;
                }
                Position position = ((Point) feature.getGeometry()).getCoordinates();
                PointF centre = projection.toScreenLocation(new LatLng(position.getLatitude(), position.getLongitude()));
                float size = iconSize(symbolLayer, feature);
                if (Math.abs(coordinates.x - centre.x) <= iconPixels(icon.getWidth(), icon) * size / 2
                        && Math.abs(coordinates.y - centre.y) <= iconPixels(icon.getHeight(), icon) * size / 2) {
                    hits.add(feature);
                }
            }
        }
        return hits;
    }

    private static float iconSize(SymbolLayer layer, Feature feature) {
        PropertyValue<?> iconSize = layer.getIconSize();
        Object value = iconSize == null ? null : iconSize.value;
        if (value instanceof Function) {
            value = ((Function) value).evaluate(feature.getProperties());
        }
        return value instanceof Number ? ((Number) value).floatValue() : 1f;
    }

    /** View pixels of an image side: the image's pixels are at its own density. */
    private float iconPixels(int imagePixels, Bitmap image) {
        if (image.getDensity() == Bitmap.DENSITY_NONE) {
            return imagePixels;
        }
        return imagePixels * mapView.getResources().getDisplayMetrics().densityDpi / (float) image.getDensity();
    }

    // Sources, layers, images, polylines

    public Source getSource(String sourceId) {
        for (Source source : sources) {
            if (source.getId().equals(sourceId)) {
                return source;
            }
        }
        return null;
    }

    public List<Source> getSources() {
        return new ArrayList<>(sources);
    }

    public void addSource(Source source) {
        sources.add(source);
    }

    public void removeSource(Source source) {
        sources.remove(source);
    }

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    /** The stand-in's style has no layers of its own, so an index past the end adds on top. */
    public void addLayerAt(Layer layer, int index) {
        layers.add(Math.max(0, Math.min(index, layers.size())), layer);
    }

    public void removeLayer(Layer layer) {
        layers.remove(layer);
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public void addPolyline(PolylineOptions polylineOptions) {
        layers.add(new Layer(SHAPE_LAYER_PREFIX + polylines.size()) {
        });
        polylines.add(polylineOptions);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
