/*
 * Declares the contracts of a module that lists monuments by category. The view reports taps to
 * the Presenter, which asks the Interactor for monuments. The Interactor returns results, or a
 * favourite change, through InteractorOutput, which the Presenter passes back to the View. The
 * Router handles screen changes. The Presenter must set the Interactor's currentLocation before a
 * search for the near-by ordering to apply.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Monuments

import android.location.Location
import android.os.Bundle

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenterInterface
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory

object MonumentsContracts {

    /**
     * Combines the shared monument-card callbacks and category-selection callbacks with the list
     * screen's own actions.
     */
    interface Presenter: BaseMonumentPresenter, BaseMonumentsCategoryPresenter {
        fun loadData()
        fun refreshData()
        fun didSelectMap()
        fun didSelectSearch()
        fun didSelectMapforCardWithMonument(monument: Monument)
    }

    interface BaseMonumentPresenter : BaseLocationPresenterInterface {
        fun didSelectCardWithMonument(monument: Monument)
        fun didSelectFavouriteCardWithMonument(monument: Monument)
    }

    interface BaseMonumentsCategoryPresenter{
        fun didSelectCategory(category: MonumentCategory)
        fun getSelectedCategory(): MonumentCategory
    }

    interface View : BaseContracts.View {
        fun showMonuments(monuments: List<Monument>)
        fun showSelectionOptions(selection: List<MonumentCategory>)
        fun refreshMonumentLocation()
        fun refreshMonumentStatus(monument: Monument)
        fun foundLocationForMonument(monument: Monument, distance:String )
        fun showError(string: String)
    }

    interface Interactor : BaseContracts.Interactor {
        /**
         * Stays null until a location is known; while it is null, the near-by category cannot be
         * ordered by location.
         */
        var currentLocation:Location?
        fun setFavouriteMonument(monument: Monument)
        fun findMonuments(filter: MonumentCategory?, queryString:String)
        /**
         * Same search with an empty query string, so only the category decides the result.
         */
        fun findMonuments(filter: MonumentCategory)
    }

    interface InteractorOutput : BaseContracts.InteractorOutput {
        fun settedMonumentWithFavourite(monument: Monument)
        fun errorSettingMonumentWithFavourite(monument: Monument)
        fun foundMonuments(monuments: List<Monument>)
        fun errorRetrievingMonuments(error: Error)
    }

    interface Router : BaseContracts.Router {
        fun showSearch()
        fun showMap()
        fun showMap(monument: Monument)
        fun showDetail(monument: Monument)
    }
}
