/*
 * Stores its Activity for the router contract; unregister drops that reference.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourStop

import android.app.Activity

class TourStopRouter(override var activity: Activity?) : TourStopContracts.Router {

    override fun unregister() {
        activity = null
    }
}
