/*
 * Presenter that fills the map view with every monument from StorageProvider and centres it on
 * fixed Rome coordinates. A tapped monument becomes a view update, and a tapped card becomes
 * navigation. The router exists only when onCreate finds an Activity behind the view, so before
 * that, or after onDestroy, showDetail is skipped.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentsMap

import android.app.Activity
import android.os.Bundle
import com.mapbox.mapboxsdk.geometry.LatLng
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument

/**
 * Presenter for the Monuments Map world.
 */
class MonumentsMapPresenter(view: MonumentsMapContracts.View?)
  : BaseLocationPresenter(), MonumentsMapContracts.Presenter {

  var view: MonumentsMapContracts.View? = view
  var monument: Monument? = null
  var router: MonumentsMapContracts.Router? = null

  override fun onCreate(bundle: Bundle?) {
    super<BaseLocationPresenter>.onCreate(bundle)
    val activity: Activity? = view?.getActivityContext() as? Activity
    if (activity != null) {
      setContext(activity)
      router = MonumentsMapRouter(activity)
    }
  }

  /**
   * Drops the view and the router's activity, so callbacks that arrive late reach nothing.
   */
  override fun onDestroy() {
    view = null
    router?.unregister()
    router = null
  }

  override fun loadData() {
    view?.showMonuments(StorageProvider.getInstance().getAllMonuments())
  }

  override fun getCenter(): LatLng {
    //Center on rome
    return LatLng(41.891163102, 12.476164762)
  }

  override fun didSelectedMonument(monument: Monument) {
    this.monument = monument

    view?.currentMonumentSelected(monument)
  }

  /**
   * Routes to the detail or purchase screen, then posts stopAudio on the application context.
   */
  override fun didSelectCardWithMonument(monument: Monument) {
      router?.showDetail(monument)

      // stop audio from playing
      ObservableCenter.postNotification(BaseApplication.getAppContext()!!,
          NotificationType.stopAudio, null)
  }


}
