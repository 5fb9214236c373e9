/*
 * Declares the contracts for the Tours screen: the presenter asks the router for two tour
 * fragments and the view for their button labels, while search and add-tour requests pass through
 * the presenter to the router.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Tours

import android.support.v4.app.Fragment

import com.torvino.app.Base.BaseContracts

object ToursContracts
{
    interface Router : BaseContracts.Router
    {
        fun showSearch()
        fun showAddTour()
        fun getMyToursFragment(): Fragment
        fun getPresettedFragment(): Fragment
    }

    interface View : BaseContracts.View
    {
        fun showTourContainerViews(presettedTour: Fragment, userTour: Fragment)
        fun showButtonNamesFor(presettedTour: String, userTour: String)
    }

    interface Presenter : BaseContracts.Presenter
    {
        fun loadData()
        fun showSearch()
        fun showAddTour()
    }
}
