/*
 * Holds string constants naming location-change, location-failure, tour stop and tour reload
 * events.
 */
package com.ralvato.torvino.app.rome.lite.Common

class Notification {
    companion object {
        val locationChanged = "kLocationChanged"
        val locationFailed = "kLocationFailed"
        val tourStopRequest = "kTourStopRequest"
        val tourReload = "kTourStopReload"
    }
}
