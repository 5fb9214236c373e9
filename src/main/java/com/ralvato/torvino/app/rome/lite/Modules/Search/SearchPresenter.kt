/*
 * Drives the search screen: queries go to the shared storage for matching monuments and tours,
 * favourite taps flip the starred flag there, and card taps go through the router built in
 * onCreate. onDestroy drops the view and the router, so later calls through them become no-ops.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Search

import android.app.Activity
import android.os.Bundle

import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.Tour

class SearchPresenter(var view: SearchContracts.View?) : BaseLocationPresenter(), SearchContracts.Presenter {

    var router: SearchContracts.Router? = null

    override fun onCreate(bundle:Bundle?) {
        super<BaseLocationPresenter>.onCreate(bundle)
        // If the view's context is not an Activity, no context or router is set, and card taps
        // then do nothing.
        val activity = view?.activityContext as? Activity
        activity?.let {
            setContext(it)
            router = SearchRouter(it)
        }
    }

    override fun onDestroy() {
        view = null
        router?.unregister()
        router = null
    }

    /* -- INTENTS -- */
    override fun search(query: String) {
        // An empty query shows two empty lists without querying storage.
        if (query.length > 0) {
            view?.showResult(StorageProvider.getInstance().getMonuments(query),
                    StorageProvider.getInstance().getTours(query))
        } else {
            view?.showResult(emptyList(), emptyList())
        }
    }

    override fun didSelectFavouriteCardWithMonument(monument: Monument) {
        // Passes the inverse of the current flag, so a starred monument becomes unstarred and an
        // unstarred one becomes starred.
        StorageProvider.getInstance().setStarred(!monument.starred, monument)
    }

    override fun didSelectFavouriteCardWithTour(tour: Tour) {
        StorageProvider.getInstance().setStarred(!tour.starred, tour)
    }

    override fun didSelectCardWithTour(tour: Tour) {
        router?.showDetail(tour)
    }

    override fun didSelectCardWithMonument(monument: Monument) {
        router?.showDetail(monument)
    }

}
