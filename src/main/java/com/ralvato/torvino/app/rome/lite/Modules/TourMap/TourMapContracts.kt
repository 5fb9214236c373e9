/*
 * Declares the roles on the tour map screen: the presenter pushes monuments, the selected monument
 * and route points to the view, and calls on the router to open a monument's detail.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourMap

import com.torvino.app.Base.BaseContracts
import com.mapbox.mapboxsdk.geometry.LatLng
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMap.BaseMapContracts
import com.ralvato.torvino.app.rome.lite.Realm.Monument

/**
 * Specify the contracts between View and Presenter.
 */
object TourMapContracts {

    interface View : BaseContracts.View {
        fun showMonuments(list: List<Monument>)
        fun currentMonumentSelected(monument: Monument)
        fun showJsonRoutes(points: List<LatLng>)
    }

    interface Presenter : BaseMapContracts.Presenter {
        fun loadData()
    }

    interface Router : BaseContracts.Router {
        fun showDetail(monument: Monument)
    }

}
