// Stand-in for com.mapbox.mapboxsdk.offline.OfflineManager of the Mapbox Maps SDK for Android 5.x.
// The stand-in has no tile store and no network, so creating a region reports an error.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;

public class OfflineManager {

    private static OfflineManager instance;

    private OfflineManager() {
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    public void createOfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata,
                                    CreateOfflineRegionCallback callback) {
        callback.onError("Offline regions are not available: this map stand-in downloads no tiles");
    }

    public interface CreateOfflineRegionCallback {

        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }
}
