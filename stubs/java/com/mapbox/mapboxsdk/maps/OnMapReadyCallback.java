// Stand-in for com.mapbox.mapboxsdk.maps.OnMapReadyCallback of the Mapbox Maps SDK for Android 5.x:
// told by MapView.getMapAsync when the map can be used.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
