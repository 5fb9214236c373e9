/*
 * Routes taps on search results to detail screens, and sends users of the free app to the in-app
 * purchase screen when the item is locked. unregister drops the activity, so any later transition
 * starts nothing.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Search

import android.app.Activity
import android.content.Intent

import com.ralvato.torvino.app.rome.lite.Modules.InApp.InAppActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourMain.TourActivity
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.Tour

class SearchRouter(override var activity: Activity?) : SearchContracts.Router {

    override fun unregister() {
        activity = null
    }

    /* -- TRANSITIONS -- */
    override fun showDetail(monument: Monument) {
        // In the free app only monuments flagged free open directly; any other monument leads to
        // the purchase screen.
        if (StorageProvider.getInstance().appIsFree() && !monument.free) {
            val intent = Intent(activity, InAppActivity::class.java)
            activity?.startActivity(intent)
            return
        }
        val intent = Intent(activity, MonumentActivity::class.java)
        // The monument's id goes into the "id" extra of the detail intent.
        intent.putExtra("id", monument.id)
        activity?.startActivity(intent)
    }

    override fun showDetail(tour: Tour) {
        // In the free app every tour leads to the purchase screen, whatever the tour.
        if (StorageProvider.getInstance().appIsFree()) {
            val intent = Intent(activity, InAppActivity::class.java)
            activity?.startActivity(intent)
            return
        }
        val intent = Intent(activity, TourActivity::class.java)
        intent.putExtra("id", tour.id)
        activity?.startActivity(intent)
    }
}
