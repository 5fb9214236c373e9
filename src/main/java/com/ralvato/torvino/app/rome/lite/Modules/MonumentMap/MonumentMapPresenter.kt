/*
 * Drives the monument map screen: onCreate takes the activity from the view, builds the router and
 * loads the monument named by the bundle's id. loadData then shows the nearest monuments and
 * selects that one. Picking a card for another monument opens its detail and stops audio.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentMap

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import com.mapbox.mapboxsdk.geometry.LatLng
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class MonumentMapPresenter(view: MonumentMapContracts.View?) : BaseLocationPresenter(), MonumentMapContracts.Presenter {

    var view : MonumentMapContracts.View? = view
    var router : MonumentMapContracts.Router? = null
    override lateinit var monument : Monument

    override val currentMonument: Monument
        get() = TODO("not implemented")
    override val center: LatLng
        get() = TODO("not implemented")


    override fun onCreate(bundle: Bundle?) {
        super<BaseLocationPresenter>.onCreate(bundle)

        (this.view?.getActivityContext() as? Activity)?.apply {
            this@MonumentMapPresenter.setContext(this)
            this@MonumentMapPresenter.router = MonumentMapRouter(this)

            bundle?.apply {
                // Bundle.getInt returns 0 when no id was passed.
                val id = getInt("id")
                this@MonumentMapPresenter.monument = StorageProvider.getInstance().getMonument(id)
            }
        }
    }

    override fun onDestroy() {
        this.view = null

        this.router?.unregister()
        this.router = null
    }

    override fun loadData() {
        // Asks storage for the 4 monuments nearest the current one.
        this.view?.showNearMonuments(StorageProvider.getInstance().getNearestMonuments(4, this.monument).toMutableList())

        // Select the current monument once the list has been shown
        Handler().postDelayed({
            // Runs 400 ms later on this thread's Looper; if onDestroy has cleared view by then,
            // nothing is selected.
            this.view?.currentMonumentSelected(this.monument)
        }, 400)
    }

    override fun didSelectedMonument(monument: Monument) {
        this.view?.currentMonumentSelected(monument)
    }

    override fun didSelectCardWithMonument(monument: Monument) {
        // A card for the monument already shown is ignored.
        if(monument.id != this.monument.id) {
            this.router?.showDetail(monument)

            ObservableCenter.postNotification(BaseApplication.getAppContext()!!, NotificationType.stopAudio, null)
        }
    }


}
