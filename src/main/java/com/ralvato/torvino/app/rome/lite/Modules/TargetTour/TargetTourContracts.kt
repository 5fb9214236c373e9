/*
 * Declares the roles of the tour-picking screen. The View shows monuments, category choices and
 * whether the selection size is acceptable. The Router hands the finished list on. The Presenter
 * holds the candidate list, the chosen tour and its size bounds, and adds search, loading and
 * membership checks on top of the shared location and monument presenter interfaces.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TargetTour

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenterInterface
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.MonumentsContracts
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory

object TargetTourContracts{
    interface View : BaseContracts.View {
        fun showMonuments(monuments: List<Monument>)
        fun refreshMonumentStatus(monument : Monument)

        fun refreshCompletedStatus(isVisible : Boolean, numberOfItems : Int)

        fun showSelectionOptions(selection : List<MonumentCategory>)
    }

    interface Router : BaseContracts.Router{
        fun saveTour(array: List<Monument>)
    }

    interface Presenter : BaseLocationPresenterInterface, MonumentsContracts.BaseMonumentPresenter, MonumentsContracts.BaseMonumentsCategoryPresenter{
        var tourList : MutableList<Monument>

        var monumentsList : List<Monument>
        /**
         * minValue and maxValue are the inclusive bounds on tour size used to decide
         * refreshCompletedStatus.
         */
        var minValue : Int
        var maxValue : Int

        fun loadData()

        fun search(query : String)

        fun monumentIsInTour(monument: Monument) : Boolean

        fun saveTour()
    }
}
