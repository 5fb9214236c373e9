/*
 * Declares the view, presenter and router interfaces of the new-tour screen, where the presenter
 * and router share the same two tour-choice actions.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourNew

import com.torvino.app.Base.BaseContracts

object TourNewContracts {
    interface View : BaseContracts.View {
    }

    interface Presenter : BaseContracts.Presenter{
        fun addExpressTour()
        fun addTargetTour()
    }

    interface Router : BaseContracts.Router {
        fun addExpressTour()
        fun addTargetTour()
    }
}
