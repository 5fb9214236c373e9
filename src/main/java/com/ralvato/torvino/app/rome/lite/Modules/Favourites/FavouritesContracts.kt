/*
 * Defines the three roles of the favourites screen: the view shows a two-page pager with a strip
 * of names, the presenter loads its data and handles search, and the router opens other screens.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Favourites

import android.support.v4.app.Fragment

import com.torvino.app.Base.BaseContracts

object FavouritesContracts{
    interface Presenter : BaseContracts.Presenter {
        fun loadData()
        fun showSearch()
    }

    interface Router : BaseContracts.Router {
        fun getMyToursFragment(): Fragment
        fun getFavouritesMonumentsFragment(): Fragment
        fun showAddTourFromFavorites()
        fun showSearch()

    }
    interface View: BaseContracts.View {
        fun showContainerViews(monuments: Fragment, tours: Fragment)
        fun showButtonNamesFor(monuments: String, tour: String)
    }
}
