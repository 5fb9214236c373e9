// Stand-in for com.mapbox.mapboxsdk.offline.OfflineRegionStatus of the Mapbox Maps SDK for Android
// 5.x: the progress of a region's download.
package com.mapbox.mapboxsdk.offline;

/**
 * Only resource counts are kept; unlike the SDK's status, this stub has no download state and no
 * tile counts.
 */
public class OfflineRegionStatus {

    private final long completedResourceCount;
    private final long completedResourceSize;
    private final long requiredResourceCount;
    private final boolean requiredResourceCountIsPrecise;

    OfflineRegionStatus(long completedResourceCount, long completedResourceSize, long requiredResourceCount,
                        boolean requiredResourceCountIsPrecise) {
        this.completedResourceCount = completedResourceCount;
        this.completedResourceSize = completedResourceSize;
        this.requiredResourceCount = requiredResourceCount;
        this.requiredResourceCountIsPrecise = requiredResourceCountIsPrecise;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    public long getCompletedResourceSize() {
        return completedResourceSize;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }

    public boolean isRequiredResourceCountPrecise() {
        return requiredResourceCountIsPrecise;
    }

    public boolean isComplete() {
        return completedResourceCount >= requiredResourceCount;
    }
}
