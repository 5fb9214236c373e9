package com.ralvato.torvino.app.rome.lite.Common;

/**
 * Manage the DispatchableCallback states
 */
enum DispatchStatus {
    /**
     * Started is the value DispatchableCallback.status holds.
     */
    Started,
    Ended
}
