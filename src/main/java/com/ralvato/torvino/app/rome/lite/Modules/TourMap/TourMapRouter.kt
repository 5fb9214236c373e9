/*
 * Opens a monument chosen on the tour map. If the app is free and the monument is not free, it
 * starts InAppActivity. Otherwise it starts MonumentActivity with the monument's id under "id".
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourMap

import android.app.Activity
import android.content.Intent

import com.ralvato.torvino.app.rome.lite.Modules.InApp.InAppActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class TourMapRouter(activity: Activity?) : TourMapContracts.Router {

    override var activity = activity

    override fun showDetail(monument: Monument) {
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
        // After this the safe calls in showDetail start no activity.
        activity = null
    }
}
