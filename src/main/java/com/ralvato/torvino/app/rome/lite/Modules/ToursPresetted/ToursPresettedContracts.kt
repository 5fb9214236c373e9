/*
 * Declares the view, presenter and router roles of the tour list screen. Presenter extends
 * BaseTourPresenter, which holds card selection, and adds loading and adding a new tour.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Realm.Tour

object ToursPresettedContracts {

    interface View: BaseContracts.View {
        fun showTours(tours: List<Tour>)
        fun refreshTourStatus(tour: Tour)
    }

    interface BaseTourPresenter: BaseContracts.Presenter {
        fun didSelectCardWithTour(tour: Tour)
        fun didSelectFavouriteCardWithTour(tour: Tour)
    }

    interface Presenter: BaseTourPresenter {
        fun loadData()
        fun didSelectAddNewTour()
    }

    interface Router: BaseContracts.Router {
        fun showTourDetail(tour: Tour, type: TourType)
        fun showAddNewTour()
    }
}
