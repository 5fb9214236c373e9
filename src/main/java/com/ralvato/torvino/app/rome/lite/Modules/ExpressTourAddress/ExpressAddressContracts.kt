/*
 * Declares the roles of the express tour address module as nested interfaces built on
 * BaseContracts. The activity implements View and calls Presenter, which also exposes the express
 * tour presenter and holds the chosen startPosition. Interactor fetches remote places for a query
 * and the location of one place. InteractorOutput carries those results, or an error message,
 * back.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ExpressTourAddress

import android.app.Activity

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Modules.ExpressTour.ExpressTourPresenter
import com.ralvato.torvino.app.rome.lite.Object.StartPosition

object ExpressAddressContracts {
    interface Interactor  : BaseContracts.Interactor {
        var activity : Activity
        fun getPlaceLocation(position: StartPosition)
        fun getRemotePlaces(query: String)
    }

    interface InteractorOutput  : BaseContracts.InteractorOutput {
         fun foundRemotePositionFor(position: StartPosition)
         /**
          * The query is returned with the list, so a receiver can tell which search a result
          * answers.
          */
         fun remotePlacesFound(remoteList: List<StartPosition>, query: String)
         fun foundRemotePositionFailedWithError(error: String)
    }

    interface Presenter : BaseContracts.Presenter {
        var expressPresenter : ExpressTourPresenter
        var startPosition : StartPosition?
        fun search(query: String)
        fun loadData()
        fun searchDetailFor(position: StartPosition)
        fun didSelectCurrentLocation()
        fun didNotSelectCurrentLocation()
    }

    interface View : BaseContracts.View {
        fun isSearching(searching: Boolean)
        fun showTextFieldTitle(title: String)
        fun showResult(array: List<StartPosition>)
        fun loadingPositionDetail()
        fun loadingPositionFailedWithError(error: String)
        fun loadingPositionDetailCompleted()
        fun shouldShowCurrentPosition(status : Boolean)
    }

    interface Router : BaseContracts.Router {

    }

}
