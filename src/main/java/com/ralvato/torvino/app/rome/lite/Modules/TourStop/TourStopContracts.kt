/*
 * Declares the interfaces of the stop screen, where the presenter exposes the Tour being ended and
 * the two actions called by the view's buttons.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourStop

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Realm.Tour

object TourStopContracts {

    interface View : BaseContracts.View {

    }

    interface Presenter : BaseContracts.Presenter {

        var tour: Tour

        fun didSelectStop()
        fun didSelectClear()
    }

    interface Router : BaseContracts.Router {

    }
}
