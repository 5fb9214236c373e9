/*
 * Presenter for the Tours screen: onCreate builds a router from the view's activity, loadData
 * hands the view two fragments and two labels from that router, and onDestroy drops both
 * references.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Tours

import android.app.Activity
import android.os.Bundle

import com.ralvato.torvino.app.rome.lite.R

class ToursPresenter(var view: ToursContracts.View?) : ToursContracts.Presenter
{
    var router: ToursContracts.Router? = null

    override fun onCreate(bundle: Bundle?)
    {
        super.onCreate(bundle)
        (view?.activityContext as? Activity)?.let {
            router = ToursRouter(it)
        }
    }

    override fun onResume()
    {
        super.onResume()
    }

    override fun onPause()
    {
        super.onPause()
    }

    override fun loadData()
    {
        // onCreate must have found an Activity first, because the router is read here with !!.
        view?.showTourContainerViews(router!!.getPresettedFragment(), router!!.getMyToursFragment())
        view?.showButtonNamesFor(router?.activity?.getString(R.string.suggestedTour)!!,
                router?.activity?.getString(R.string.myTours)!!)
    }

    override fun onDestroy()
    {
        view = null
        // The router is unregistered before it is nulled, so its activity reference is cleared
        // too.
        router?.unregister()
        router = null
    }

    override fun showSearch()
    {
        router?.showSearch()
    }

    override fun showAddTour()
    {
        router?.showAddTour()
    }
}
