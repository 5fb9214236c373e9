/*
 * Keeps the Activity it is built with, and unregister replaces it with null.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentAudioImage

import android.app.Activity

class MonumentAudioImageRouter(override var activity: Activity?) : MonumentAudioImageContracts.Router {

    override fun unregister() {
        activity = null
    }
}
