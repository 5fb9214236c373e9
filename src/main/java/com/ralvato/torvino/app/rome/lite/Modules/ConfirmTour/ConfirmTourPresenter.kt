/*
 * Turns the monument ids from the launch extras into Monument objects through StorageProvider. It
 * reports their count and the save state to the view, and stores the tour under the typed title.
 * onCreate must come first, because loadData and saveTour read the lateinit monuments. onDestroy
 * drops the view and the router, so no later callbacks reach the activity.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ConfirmTour

import android.app.Activity
import android.os.Bundle

import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument

/**
 * This file is in charge of implementing the VPR pattern
 */
class ConfirmTourPresenter(var view: ConfirmTourContracts.View?) : ConfirmTourContracts.Presenter {

  /**
   * Monuments of the tour, loaded from the ids passed in the extras
   */
  override lateinit var monuments: List<Monument>
  var router: ConfirmTourContracts.Router? = null

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    val activity = view?.activityContext
    (activity as? Activity)?.let {
      router = ConfirmTourRouter(it)
      bundle?.let {
        val ids = it.getIntArray("monumentsId")
        monuments = ArrayList<Monument>().apply { ids.forEach { add(StorageProvider.getInstance().getMonument(it)) } }
      }
    }
  }

  override fun onPause() {
    super<ConfirmTourContracts.Presenter>.onPause()
  }

  override fun onResume() {
    super<ConfirmTourContracts.Presenter>.onResume()
  }

  override fun loadData() {
    view?.saveSatus(false)
    view?.layoutTitleWithNumberOfMonumnents(monuments.size)
  }

  override fun saveTour(title: String) {
    StorageProvider.getInstance().newTour(title, monuments)
  }

  override fun shouldSave(title: String) {
    // A title needs at least three characters: "Rom" enables saving, and "Ro" disables it.
    view?.saveSatus(title.length > 2)
 }

  override fun cancelTour() {
  }

  override fun onDestroy() {
    view = null
    router?.unregister()
    router = null
  }
}
