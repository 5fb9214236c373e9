// Stand-in for com.mapbox.mapboxsdk.offline.OfflineRegion of the Mapbox Maps SDK for Android 5.x: a
// downloadable region with its download state and observer. The stand-in's OfflineManager never
// creates one.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegion {

    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    private int state = STATE_INACTIVE;
    private OfflineRegionObserver observer;

    private OfflineRegion() {
    }

    public void setDownloadState(int state) {
        this.state = state;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    public interface OfflineRegionObserver {

        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }
}
