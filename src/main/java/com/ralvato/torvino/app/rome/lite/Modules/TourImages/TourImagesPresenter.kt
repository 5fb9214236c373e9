/*
 * Loads a tour and turns its monuments into the screen's images. onCreate must run first: it
 * builds the router and sets tour from StorageProvider using the "id" int in the extras. loadData
 * then pushes one TourImage per monument, plus the first monument's image as the background.
 * onDestroy drops the view and unregisters the router.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourImages

import android.app.Activity
import android.os.Bundle

import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Tour

class TourImagesPresenter(var view: TourImagesContracts.View?): TourImagesContracts.Presenter {
    override fun onPause() {
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
    }
    override lateinit var tour: Tour
    override fun loadData() {

        // A monument whose image is null makes the !! throw a NullPointerException here.
        view?.showImages(tour.monuments.map { TourImage(it.image!!, it.name) })


        view?.showBackgroundImage(tour.monuments.first()!!.image!!)

    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // If the view's context is not an Activity, neither the router nor the tour is set up.
        val activity = view?.getActivityContext() as? Activity
        activity?.let {
            router = TourImagesRouter(activity)
            // If there are no extras, tour stays unassigned.
            if (bundle!=null){
                tour = StorageProvider.getInstance().getTour(bundle.getInt("id"))
            }
        }
    }

    var router: TourImagesContracts.Router? = null

    override fun onDestroy() {
        view = null
        router?.unregister()
        router = null
    }
}
