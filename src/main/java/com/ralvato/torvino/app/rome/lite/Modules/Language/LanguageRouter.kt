/*
 * A router that only carries its Activity, released to null by unregister.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Language

import android.app.Activity

class LanguageRouter(override var activity: Activity?) : LanguageContracts.Router {

    override fun unregister() {
        activity = null
    }
}
