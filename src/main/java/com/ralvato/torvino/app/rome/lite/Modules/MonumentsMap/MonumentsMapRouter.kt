/*
 * Chooses the screen that a monument card leads to, and holds the activity until unregister clears
 * it.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentsMap

import android.app.Activity
import android.content.Intent
import com.ralvato.torvino.app.rome.lite.Modules.InApp.InAppActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument

/**
 * Router for the monuments map.
 */
class MonumentsMapRouter(override var activity: Activity?) : MonumentsMapContracts.Router {

    override fun showDetail(monument: Monument) {
        // In the free app, a monument that is not free opens InAppActivity. Otherwise, for example
        // in a paid app or for a monument with free set to true, MonumentActivity opens with the
        // monument id under the "id" extra.
        if (StorageProvider.getInstance().appIsFree() && !monument.free) {
            val intent = Intent(this.activity, InAppActivity::class.java)
            activity?.startActivity(intent)
        } else {
            val intent = Intent(this.activity, MonumentActivity::class.java)
            intent.putExtra("id", monument.id)
            activity?.startActivity(intent)
        }
    }

    override fun unregister() {
        activity = null
    }
}
