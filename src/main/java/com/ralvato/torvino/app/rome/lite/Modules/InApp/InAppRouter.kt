/*
 * Stores the passed Activity; unregister clears it, leaving the router without one.
 */
package com.ralvato.torvino.app.rome.lite.Modules.InApp

import android.app.Activity

class InAppRouter(override var activity: Activity?) : InAppContracts.Router {

    override fun unregister() {
        activity = null
    }
}
