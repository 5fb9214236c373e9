/*
 * Defines the search module's contracts. The Router opens the detail screen for a monument or a
 * tour. The Presenter adds search(query) to the monument and tour presenter contracts it extends.
 * The View receives both result lists together and redraws the list after a monument or tour
 * changes.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Search

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.MonumentsContracts
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.ToursPresettedContracts
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.Tour

object SearchContracts {

    interface Router : BaseContracts.Router {
        fun showDetail(monument: Monument)
        fun showDetail(tour: Tour)
    }

    interface Presenter: ToursPresettedContracts.BaseTourPresenter, MonumentsContracts.BaseMonumentPresenter {
        fun search(query: String)
    }

    interface View: BaseContracts.View {
        fun showResult(arrayMonuments: List<Monument>, arrayTours: List<Tour>)
        fun refreshMonumentStatus(monument: Monument)
        fun refreshTourStatus(tour: Tour)
    }
}
