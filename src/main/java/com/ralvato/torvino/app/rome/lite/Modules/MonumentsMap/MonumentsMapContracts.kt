package com.ralvato.torvino.app.rome.lite.Modules.MonumentsMap

import com.torvino.app.Base.BaseContracts
import com.mapbox.mapboxsdk.geometry.LatLng
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMap.BaseMapContracts
import com.ralvato.torvino.app.rome.lite.Realm.Monument

object MonumentsMapContracts {

  /**
   * Contract View for the Monuments Map.
   */
  interface View : BaseContracts.View {
    /**
     * Shows monuments with info passed.
     */
    fun showMonuments(list: List<Monument>)

    /**
     * Current monument selected.
     */
    fun currentMonumentSelected(monument: Monument)

  }


  /**
   * Contract Presenter for the monuments Map.
   */
  interface Presenter : BaseMapContracts.Presenter {
    fun getCenter(): LatLng
    /**
     * Load all data from the datasource.
     */
    fun loadData()

  }

  /**
   * Contract Router for the monuments Map.
   */
  interface Router : BaseContracts.Router {
    /**
     * Show detail of the monument.
     */
    fun showDetail(monument: Monument)
  }
}
