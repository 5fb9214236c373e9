/*
 * Defines the view, presenter and router roles for the tour-naming screen. The view forwards typed
 * names, and the presenter keeps the monuments and answers through saveSatus and
 * layoutTitleWithNumberOfMonumnents.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ConfirmTour

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Realm.Monument

/**
 * Interfaces used by the ConfirmTour module to implement the VPR pattern.
 */
object ConfirmTourContracts {
  interface Presenter : BaseContracts.Presenter {
    var monuments: List<Monument>
    fun loadData()
    fun saveTour(title: String)
    fun shouldSave(title: String)
    fun cancelTour()
  }

  interface View : BaseContracts.View {
    fun layoutTitleWithNumberOfMonumnents(monumentCount: Int)
    fun saveSatus(canSave: Boolean)
  }

  interface Router : BaseContracts.Router
}
