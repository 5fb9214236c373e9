/*
 * Contracts for a screen that lists a tour's monuments: the view asks the presenter to load, the
 * presenter sends the monument list back, and the router opens one monument.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourDetailList

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.MonumentsContracts
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.Tour

object TourDetailListContracts{
    interface Presenter: BaseContracts.Presenter, MonumentsContracts.BaseMonumentPresenter {
        fun loadData()
        /**
         * The presenter fills this from the bundle in onCreate, and it must be set before loadData
         * runs.
         */
        var tour: Tour
    }

    interface View: BaseContracts.View {
        fun showListOfMonuments(array: List<Monument>)
    }

    interface Router: BaseContracts.Router {
        fun showDetail(monument: Monument)
    }
}
