/*
 * Holds the router's Activity; after unregister the activity property reads null.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentText

import android.app.Activity

class MonumentTextRouter(override var activity: Activity?) : MonumentTextContracts.Router {

    override fun unregister() {
        activity = null
    }
}
