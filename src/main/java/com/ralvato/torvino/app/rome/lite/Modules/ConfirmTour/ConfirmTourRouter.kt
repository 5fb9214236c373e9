/*
 * Holds an Activity for this module's router contract until unregister nulls it.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ConfirmTour

import android.app.Activity

class ConfirmTourRouter(override var activity: Activity?) : ConfirmTourContracts.Router {

    override fun unregister() {
        activity = null
    }
}
