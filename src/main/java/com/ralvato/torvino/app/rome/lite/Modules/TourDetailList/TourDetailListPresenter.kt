/*
 * Presenter that, on create, builds a router from the view's Activity and loads a Tour from
 * StorageProvider by the bundle's "id". It then hands that tour's monuments to the view and
 * forwards card taps to the router. onDestroy drops the view and router so later calls do nothing.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourDetailList

import android.app.Activity
import android.os.Bundle
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.Tour

class TourDetailListPresenter(view: TourDetailListContracts.View?):
        BaseLocationPresenter(), TourDetailListContracts.Presenter {
    var view: TourDetailListContracts.View? = null
    /**
     * This stays unset if onCreate gets no Activity context or a null bundle, and loadData would
     * then throw UninitializedPropertyAccessException.
     */
    override lateinit var tour: Tour
    var router: TourDetailListContracts.Router? = null


    init {
        this.view = view
    }

    override fun onPause() {
        super<BaseLocationPresenter>.onPause()
    }

    override fun onResume() {
        super<BaseLocationPresenter>.onResume()
    }

    override fun onCreate(bundle: Bundle?) {
        super<BaseLocationPresenter>.onCreate(bundle)
        val context = view?.activityContext

        if (context != null && context is Activity){
            this.router = TourDetailListRouter(context)

            setContext(context)

            bundle?.let {
                // A missing "id" key reads as 0, and the !! throws if storage returns no tour for
                // the id.
                tour = StorageProvider.instance.getTour(it.getInt("id"))!!
            }


        }
    }

    override fun onDestroy() {
        this.view = null

        // Unregistering first clears the router's activity, so a showDetail call still holding the
        // router starts nothing.
        router?.unregister()
        this.router = null
    }

    // Functions

    override fun loadData() {
        view?.showListOfMonuments(this@TourDetailListPresenter.tour.monuments)
    }

    // MonumentsContracts.BaseMonumentPresenter implementation
    override fun didSelectCardWithMonument(monument: Monument) {
        router?.showDetail(monument)
    }

    override fun didSelectFavouriteCardWithMonument(monument: Monument) {

    }
}
