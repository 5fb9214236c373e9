/*
 * Defines the view, presenter and router contracts of the monument map screen: the presenter
 * pushes nearby monuments and the selected one to the view, and asks the router to open a
 * monument's detail.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentMap

import com.torvino.app.Base.BaseContracts
import com.mapbox.mapboxsdk.geometry.LatLng
import com.ralvato.torvino.app.rome.lite.Realm.Monument

object MonumentMapContracts {
    interface Presenter : BaseMapContracts.Presenter {
        val center: LatLng
        var monument: Monument
        val currentMonument: Monument

        fun loadData()
    }

    interface Router : BaseContracts.Router {
        fun showDetail(monument: Monument)
    }

    interface View : BaseContracts.View {
        fun showNearMonuments(list: MutableList<Monument>)
        fun currentMonumentSelected(monument: Monument)
    }
}
