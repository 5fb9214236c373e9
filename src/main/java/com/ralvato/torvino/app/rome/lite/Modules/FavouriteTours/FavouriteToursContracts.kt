/*
 * Declares the three roles of the favourite-tours screen. The presenter adds a load step to the
 * card callbacks it inherits from the preset-tours presenter. The view renders or refreshes tours,
 * and the router opens a tour.
 */
package com.ralvato.torvino.app.rome.lite.Modules.FavouriteTours

import android.os.Bundle
import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.TourType
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.ToursPresettedContracts
import com.ralvato.torvino.app.rome.lite.Realm.Tour

object FavouriteToursContracts {

    interface View: BaseContracts.View {
        fun showFavouriteTours(tours: List<Tour>)
        fun refreshTourStatus(tour: Tour)
    }

    interface Presenter: ToursPresettedContracts.BaseTourPresenter {
        fun loadData()
    }

    interface Router: BaseContracts.Router {
        fun showTourDetail(tour: Tour, type: TourType)
    }
}
