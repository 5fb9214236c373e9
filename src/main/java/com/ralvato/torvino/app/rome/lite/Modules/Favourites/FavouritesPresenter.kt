/*
 * Drives the favourites screen. On create it builds a router from the view's activity context.
 * loadData then sends two names and two page fragments to the view, and search requests go to the
 * router.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Favourites

import android.app.Activity
import android.os.Bundle

import com.ralvato.torvino.app.rome.lite.Modules.FavouriteMonuments.FavouriteMonumentsFragment
import com.ralvato.torvino.app.rome.lite.Modules.FavouriteTours.FavouriteToursFragment
import com.ralvato.torvino.app.rome.lite.R

class FavouritesPresenter(var view: FavouritesContracts.View?) : FavouritesContracts.Presenter {


    var router: FavouritesContracts.Router? = null

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (view?.activityContext is Activity) {
            router = FavouritesRouter(view?.activityContext as Activity)
        }
    }

    override fun onDestroy() {
        view = null
        router?.unregister()
        router = null
    }

    override fun loadData() {
        // Names must be sent before pages because the view's page listener uses the adapter made
        // here. This call also needs onCreate to have built the router.
        view?.showButtonNamesFor(router?.activity?.getString(R.string.screen_monuments)!!, router?.activity?.getString(R.string.tour)!!)
        view?.showContainerViews(FavouriteMonumentsFragment(), FavouriteToursFragment())
    }

    override fun showSearch() {
        router?.showSearch()
    }

}
