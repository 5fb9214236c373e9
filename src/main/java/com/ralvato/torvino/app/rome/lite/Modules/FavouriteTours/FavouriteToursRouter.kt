/*
 * Opens a tour's detail screen from the favourites list, or sends the user to in-app purchase
 * while the app is in free mode.
 */
package com.ralvato.torvino.app.rome.lite.Modules.FavouriteTours

import android.app.Activity
import android.content.Intent
import com.ralvato.torvino.app.rome.lite.Modules.InApp.InAppActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourMain.TourActivity
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.TourType
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Tour

class FavouriteToursRouter(override var activity: Activity?) : FavouriteToursContracts.Router {

    /**
     * In free mode the chosen tour is ignored and the purchase screen opens. Otherwise
     * TourActivity receives the tour id under the key "id".
     */
    override fun showTourDetail(tour: Tour, type: TourType) {
        if(StorageProvider.getInstance().appIsFree()) {
            val intent = Intent(activity, InAppActivity::class.java)
            activity?.startActivity(intent)
        } else {
            val intent = Intent(activity, TourActivity::class.java)
            intent.putExtra("id", tour.id)
            activity?.startActivity(intent)
        }
    }

    /**
     * Drops the activity reference so the router no longer holds the screen.
     */
    override fun unregister() {
        activity = null
    }
}
