/*
 * Fetches starred tours from storage and responds to card taps on the favourites screen. A router
 * exists only after onCreate, and only if the view supplies an Activity. Until then, selecting a
 * card does nothing.
 */
package com.ralvato.torvino.app.rome.lite.Modules.FavouriteTours

import android.app.Activity
import android.os.Bundle
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.TourType
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Tour

class FavouriteToursPresenter(var view: FavouriteToursContracts.View?) :
    FavouriteToursContracts.Presenter {

    var router: FavouriteToursContracts.Router? = null

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = view?.activityContext as? Activity
        if (activity != null) {
            router = FavouriteToursRouter(activity)
        }
    }

    /**
     * The view is cleared before the router is released, so no callback reaches a destroyed
     * fragment.
     */
    override fun onDestroy() {
        view = null
        router?.unregister()
        router = null
    }

    override fun loadData() {
        view?.showFavouriteTours(StorageProvider.getInstance().getStarredTours())
    }

    /**
     * Uses the favourites tour type so the detail screen knows where the tour came from.
     */
    override fun didSelectCardWithTour(tour: Tour) {
        router?.showTourDetail(tour, TourType.favourites)
    }

    /**
     * Flips the stored starred flag. The list on screen is not reloaded here.
     */
    override fun didSelectFavouriteCardWithTour(tour: Tour) {
        StorageProvider.getInstance().setStarred(!tour.starred, tour)
    }
}
