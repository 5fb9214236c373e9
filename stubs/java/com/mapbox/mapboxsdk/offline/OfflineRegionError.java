// Stand-in for com.mapbox.mapboxsdk.offline.OfflineRegionError of the Mapbox Maps SDK for Android
// 5.x: why a region's download failed.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionError {

    private final String reason;
    private final String message;

    OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
