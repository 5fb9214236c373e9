/*
 * Keeps the given Activity as its router activity until unregister sets it null.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ExpressTourAddress

import android.app.Activity

class ExpressAddressRouter(override var activity: Activity?) : ExpressAddressContracts.Router {

    override fun unregister() {
        activity = null
    }
}
