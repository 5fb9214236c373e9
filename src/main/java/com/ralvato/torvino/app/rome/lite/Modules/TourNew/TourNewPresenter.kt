/*
 * Passes the two tour choices from the view to a router that is built in onCreate, and drops both
 * references in onDestroy.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourNew

import android.app.Activity
import android.os.Bundle

class TourNewPresenter(view: TourNewContracts.View?) : TourNewContracts.Presenter{

    var view: TourNewContracts.View? = view
    var router: TourNewContracts.Router? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)


        // The router is created only when the view's context is an Activity. Otherwise it stays
        // null, and addExpressTour and addTargetTour do nothing.
        val activity: Activity? = view?.getActivityContext() as? Activity
        if(activity != null){
            router = TourNewRouter(activity)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        view = null
        router?.unregister()
        router = null
    }

    override fun addExpressTour() {
        router?.addExpressTour()
    }

    override fun addTargetTour() {
        router?.addTargetTour()
    }
}
