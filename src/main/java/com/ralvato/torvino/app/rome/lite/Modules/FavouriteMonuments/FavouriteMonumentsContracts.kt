/*
 * Declares the contracts of the favourite-monuments screen: the view draws a list of monuments,
 * the presenter loads that list and handles taps, and the router opens detail or tour screens.
 */
package com.ralvato.torvino.app.rome.lite.Modules.FavouriteMonuments

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.MonumentsContracts
import com.ralvato.torvino.app.rome.lite.Realm.Monument

object FavouriteMonumentsContracts {

	interface Presenter : MonumentsContracts.BaseMonumentPresenter {
		fun loadData()
		fun didSelectCreateNewTourFromFavourites()
	}

	interface View : BaseContracts.View {
		fun showFavouriteMonuments(monuments: List<Monument>)
	}

	interface Router : BaseContracts.Router {
		fun showDetail(monument: Monument)
		fun createTour(monuments: List<Monument>)
	}

}
