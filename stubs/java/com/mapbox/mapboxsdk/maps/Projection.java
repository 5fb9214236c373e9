// Stand-in for com.mapbox.mapboxsdk.maps.Projection of the Mapbox Maps SDK for Android 5.x: turns
// coordinates into view pixels and back for the map's current camera. Like the real map it uses
// Web Mercator with 512-dp tiles: at zoom z the world is 512 * 2^z dp wide, and the camera target
// is the centre of the view.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {

    private static final double TILE_SIZE = 512;

    private final MapView mapView;
    private final MapboxMap mapboxMap;

    Projection(MapView mapView, MapboxMap mapboxMap) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = mapboxMap.getCamera();
        double scale = scale(camera.zoom);
        double x = (worldX(location.getLongitude()) - worldX(camera.target.getLongitude())) * scale;
        double y = (worldY(location.getLatitude()) - worldY(camera.target.getLatitude())) * scale;
        return new PointF((float) (x + mapView.getWidth() / 2.0), (float) (y + mapView.getHeight() / 2.0));
    }

    LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = mapboxMap.getCamera();
        double scale = scale(camera.zoom);
        double x = worldX(camera.target.getLongitude()) + (point.x - mapView.getWidth() / 2.0) / scale;
        double y = worldY(camera.target.getLatitude()) + (point.y - mapView.getHeight() / 2.0) / scale;
        return new LatLng(latitude(y), longitude(x));
    }

    /** View pixels per world width at the given zoom. */
    double scale(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom) * mapView.getResources().getDisplayMetrics().density;
    }

    /** Zoom at which the world is the given number of view pixels wide; the inverse of scale. */
    double zoomForScale(double scale) {
        return Math.log(scale / (TILE_SIZE * mapView.getResources().getDisplayMetrics().density)) / Math.log(2);
    }

    /** Longitude to a world x from 0 (180 W) to 1 (180 E). */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to a world y from 0 (north edge) to 1 (south edge). */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double worldX) {
        return worldX * 360 - 180;
    }

    static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }
}
