/*
 * Drives the tour screen. onCreate takes the host Activity from the view, builds the router and
 * loads the tour by the bundle's "id". loadData then fills the view and reuses any known location.
 * Each location fix refreshes the walking info for the next stop and, while the tour is playing,
 * records nearby stops as visited and reloads. User actions go through StorageProvider and then
 * push the tour's flags back to the view, or go to the router.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourMain

import android.app.Activity
import android.location.Location
import android.os.Bundle
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Tour
import org.jetbrains.anko.runOnUiThread

class TourPresenter(var view: TourContracts.View?) : BaseLocationPresenter(), TourContracts.Presenter {
    var router: TourContracts.Router? = null
    override lateinit var tour: Tour


    override fun onPause() {
        super<TourContracts.Presenter>.onPause()
    }

    override fun onResume() {
        super<TourContracts.Presenter>.onResume()
    }

    override fun loadData() {
        getLocation()
        // The header uses the first monument's image, the stage count as subtitle and an empty
        // description; with 5 monuments the subtitle is "5 " followed by the localized stages
        // string.
        tour.monuments.first()?.let {
            view?.show(tour.name, tour.monuments.size.toString()
                    + " " + context.getString(R.string.stages), "", it.image!!)
        }
        view?.showLikeStatus(tour.starred)
        view?.showTourIsPlaying(tour.isPlaying)
        // If a location is already known, it is replayed at once so distance and proximity are
        // refreshed without waiting for a new fix.
        currentLocation?.let { foundCurrentLocation(it) }
    }

    override fun didSelectLike() {
        // The view is then given tour.starred as read after the storage call, not the negated
        // value computed here.
        StorageProvider.getInstance().setStarred(!tour.starred, tour)
        view?.showLikeStatus(tour.starred)
    }

    override fun showTourImages() {
        router?.showTourImages(tour)
    }

    override fun showTourDetail() {
        TODO("not implemented")
    }

    override fun didSelectTourPlaying() {
        StorageProvider.getInstance().setPlaying(tour)
        view?.showTourIsPlaying(tour.isPlaying)
    }

    override fun onCreate(bundle: Bundle?) {
        super<BaseLocationPresenter>.onCreate(bundle)
        (view?.getActivityContext() as? Activity)?.let {
            router = TourRouter(it)
            context = it
            if (bundle != null) {
                tour = StorageProvider.getInstance().getTour(bundle.getInt("id"))
            }
        }
    }

    override fun onDestroy() {
        // After these are cleared, view and router calls elsewhere become no-ops through their
        // safe calls.
        view = null
        router?.unregister()
        router = null
    }

    override fun foundCurrentLocation(location: Location) {
        currentLocation = location
        // A tour whose stops are all visited has no next stop to walk to (firstMonument throws).
        if (tour.visitedMonuments.size < tour.monuments.size) getWalkingDistanceTimeFromMonument(tour.firstMonument) { time, distance ->
            context.runOnUiThread {
                // The visited count is checked again because this runs later on the UI thread, and
                // the tour may have changed since the request.
                if (time != null && distance != null && tour.visitedMonuments.size < tour.monuments.size) {
                    view?.showDistanceFromFirstMonument(distance, time, tour.firstMonumentString)
                }
            }
        }
        checkMonumentsDistance()
    }

    override fun showTourMap() {
        router?.showTourMap(tour)
    }

    fun checkMonumentsDistance() {
        if (tour.isPlaying) {
            for (monument in tour.monuments) {
                // distanceTo gives meters and the test is strict: a stop 42 m away that is not yet
                // visited is recorded and the screen reloaded, while one at exactly 50 m is not.
                if (currentLocation!!.distanceTo(monument.location) < 50 && tour.visitedMonuments.none { it.id == monument.id }) {
                    StorageProvider.getInstance().setVisitedMonument(monument, tour)
                    loadData()
                }
            }
        }
    }

    override fun showPauseOrCancelTour() {
        router?.showPauseOrCancelTour(tour)
    }
}
