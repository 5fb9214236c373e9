/*
 * Opens the screens reachable from the tour by starting activities with the tour id as the "id"
 * extra. Opening the map may first compute the route in the background behind a progress dialog,
 * then save the reordered stops and map data before starting the map. Stopping or closing depends
 * on whether the tour is playing. unregister clears the activity reference.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourMain

import android.app.Activity
import android.content.Intent
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Modules.TourImages.TourImagesActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourMap.TourMapActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourStop.TourStopActivity
import com.ralvato.torvino.app.rome.lite.Providers.RoutesCalculator
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Tour
import com.vicpin.krealmextensions.save
import dmax.dialog.SpotsDialog
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

class TourRouter(override var activity: Activity?) : TourContracts.Router {

    override fun showTourMap(tour: Tour) {
        // The map opens at once only when map data exists and the tour is flagged calculated;
        // otherwise the route is computed first.
        if (tour.mapData.isNotEmpty() && tour.isCalculated) {
            val intent = Intent(activity, TourMapActivity::class.java)
            intent.putExtra("id", tour.id)
            activity?.startActivity(intent)
        } else {
            val dialog = SpotsDialog.Builder().setContext(activity).setTheme(R.style.Custom).build()
            dialog.show()
            doAsync {
                val monuments = RoutesCalculator(tour.monuments).calculateCreateTour(tour.monuments)
                // store the monuments in the calculated route order
                tour.monuments.clear()
                monuments.forEach { mon -> tour.addMonument(mon) }
                // The map data is taken from the tour after its monuments were re-added in route
                // order, so it follows that order.
                tour.mapData = tour.geoJsonDataString
                BaseApplication.appContext?.runOnUiThread {
                    // Marking the tour calculated and saving it let the next call take the direct
                    // branch.
                    tour.isCalculated = true
                    tour.save()
                    dialog.dismiss()
                    val intent = Intent(activity, TourMapActivity::class.java)
                    intent.putExtra("id", tour.id)
                    activity?.startActivity(intent)
                }
            }
        }
    }

    override fun showTourImages(tour: Tour) {
        val intent = Intent(activity, TourImagesActivity::class.java)
        intent.putExtra("id", tour.id)
        activity?.startActivity(intent)
    }

    override fun unregister() {
        activity = null
    }

    override fun showPauseOrCancelTour(tour: Tour) {
        // A playing tour opens the stop screen; otherwise a tourClosed notification is posted with
        // the activity as the source and no payload.
        if (tour.isPlaying) {
            val intent = Intent(activity, TourStopActivity::class.java)
            intent.putExtra("id", tour.id)
            activity?.startActivity(intent)
        } else {
            ObservableCenter.postNotification(activity, NotificationType.tourClosed, null)
        }
    }

}
