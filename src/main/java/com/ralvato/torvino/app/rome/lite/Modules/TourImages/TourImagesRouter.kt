/*
 * Carries the Activity given at construction until unregister sets the property to null.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourImages

import android.app.Activity

class TourImagesRouter(override var activity: Activity?) : TourImagesContracts.Router {

    override fun unregister() {
        activity = null
    }
}
