/*
 * Turns list actions into activity launches on the Activity given at construction. A tour detail
 * launch carries the tour's id under the extra key "id", and adding a tour opens the new tour
 * screen.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted

import android.app.Activity
import android.content.Intent

import com.ralvato.torvino.app.rome.lite.Modules.InApp.InAppActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourMain.TourActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourNew.TourNewActivity
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Tour

class ToursPresettedRouter(activity: Activity?) : ToursPresettedContracts.Router {
    override var activity = activity


    override fun showTourDetail(tour: Tour, type: TourType) {
        // free version opens the in-app purchase screen instead of the tour
        if (StorageProvider.getInstance().appIsFree()) {
            val intent = Intent(activity, InAppActivity::class.java)
            activity?.startActivity(intent)
            // Returning here means no tour reaches TourActivity while the app reports itself free.
            return
        }

        val intent = Intent(activity, TourActivity::class.java)
        intent.putExtra("id", tour.id)
        activity?.startActivity(intent)
    }

    override fun showAddNewTour() {
        val intent = Intent(activity, TourNewActivity::class.java)
        activity?.startActivity(intent)
    }

    override fun unregister() {
        // Called from the presenter's onDestroy to release the activity.
        activity = null
    }
}
