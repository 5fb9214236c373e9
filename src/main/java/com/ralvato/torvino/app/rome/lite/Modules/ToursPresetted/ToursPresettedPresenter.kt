/*
 * Decides which tour list the view shows and where card taps lead. onCreate builds a router from
 * the view's Activity and reads isPresetted from the bundle. loadData then shows either presetted
 * or stored user tours by that flag, and card taps pass the same flag on as a TourType. onDestroy
 * drops the view and the router.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted

import android.app.Activity
import android.os.Bundle

import com.ralvato.torvino.app.rome.lite.Object.PresettedTour
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Tour

class ToursPresettedPresenter(var view: ToursPresettedContracts.View?) : ToursPresettedContracts.Presenter {

    var router: ToursPresettedContracts.Router? = null
    /**
     * Stays false, meaning user tours, unless onCreate gets a bundle and the view's context is an
     * Activity.
     */
    var isPresetted: Boolean = false

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /*
        Load either the presetted tours or the user's tours
     */
    override fun loadData() {
        if (isPresetted) {
            view?.showTours(PresettedTour.getPresettedTours())
        } else {
            view?.showTours(StorageProvider.getInstance().getUserTours())
        }
    }

    /*
        Open detail view with clicked tour
     */
    override fun didSelectCardWithTour(tour: Tour) {
        router?.showTourDetail(tour, if (isPresetted) TourType.presetted else TourType.myTours)
    }

    override fun didSelectFavouriteCardWithTour(tour: Tour) {
        TODO("not implemented") //no favorites yet implemented
    }

    /*
        Open add new view
     */
    override fun didSelectAddNewTour() {
        router?.showAddNewTour()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        (view?.activityContext as? Activity)?.let {
            router = ToursPresettedRouter(it)
            if (bundle != null) {
                isPresetted = bundle.getBoolean("isPresetted")
            }
        }

    }

    override fun onDestroy() {
        view = null
        // The router is unregistered before the reference is dropped, so it lets go of its
        // activity.
        router?.unregister()
        router = null
    }
}
