/*
 * Router that opens MonumentActivity for a chosen monument, using the Activity it was given until
 * unregister clears it.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourDetailList

import android.app.Activity
import android.content.Intent
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class TourDetailListRouter(activity: Activity?): TourDetailListContracts.Router {
    override var activity: Activity? = null

    init {
        this.activity = activity
    }

    /**
     * After this, showDetail does nothing, because activity is null.
     */
    override fun unregister() {
        this.activity = null
    }

    override fun showDetail(monument: Monument) {
        // The elvis return ends the call before any intent is built once the activity is null.
        val intent = Intent(activity ?: return, MonumentActivity::class.java)

        // The monument's id goes under "id" so the opened screen can find that monument.
        intent.putExtra("id", monument.id)

        activity?.startActivity(intent)
    }
}
