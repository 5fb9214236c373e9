/*
 * Opens the search, map, detail or purchase screens from the Activity it holds. unregister clears
 * that Activity, so later calls start nothing.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Monuments

import android.app.Activity
import android.content.Intent

import com.ralvato.torvino.app.rome.lite.Modules.InApp.InAppActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentsMap.MonumentsMapActivity
import com.ralvato.torvino.app.rome.lite.Modules.Search.SearchActivity
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class MonumentsRouter(override var activity: Activity?) : MonumentsContracts.Router {
    override fun showSearch() {
        val searchIntent = Intent(activity, SearchActivity::class.java)
        activity?.startActivity(searchIntent)
    }

    override fun showMap() {
        val mapIntent = Intent(activity, MonumentsMapActivity::class.java)
        activity?.startActivity(mapIntent)
    }

    override fun showMap(monument: Monument) {
        TODO("not implemented")
    }

    override fun showDetail(monument: Monument) {
        // In the free app, a monument that is not free opens the purchase screen instead of its
        // detail.
        if (StorageProvider.getInstance().appIsFree() && !monument.free) {
            val purchaseIntent = Intent(activity,InAppActivity::class.java)
            activity?.startActivity(purchaseIntent)
        } else {
            val detailIntent = Intent(activity, MonumentActivity::class.java)
            // The detail screen gets the monument's id under the "id" extra.
            detailIntent.putExtra("id", monument.id)
            activity?.startActivity(detailIntent)
        }
    }

    override fun unregister() {
        activity = null
    }
}
