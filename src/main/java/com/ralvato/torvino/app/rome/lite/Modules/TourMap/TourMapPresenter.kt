/*
 * Drives the tour map for one tour. In onCreate it builds the router from the view's activity
 * context and loads the tour whose "id" is in the bundle. In loadData it sends the tour's
 * monuments to the view. If the tour has mapData, it also parses that JSON into coordinate pairs
 * and sends them as route points. A monument selected on the map goes back to the view as the
 * current one. A tapped card opens the detail through the router and posts a stopAudio
 * notification. In onDestroy it drops the view and the router.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourMap

import android.app.Activity
import android.os.Bundle

import com.google.gson.Gson
import com.mapbox.mapboxsdk.geometry.LatLng
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.Tour

class TourMapPresenter(view: TourMapContracts.View?) : BaseLocationPresenter(), TourMapContracts.Presenter {

    var view: TourMapContracts.View? = view

    var router: TourMapContracts.Router? = null
    /**
     * Only assigned in onCreate when the context is an Activity and the bundle is non-null.
     * Otherwise loadData throws UninitializedPropertyAccessException.
     */
    lateinit var tour: Tour

    override fun loadData() {
        view?.showMonuments(tour.monuments)
        if (tour.mapData.isNotEmpty()) {
            val gson = Gson()
            val type = TourMapListType().type
            val list = gson.fromJson<List<List<Double>>>(tour.mapData, type)
            // Map data stores each point as [longitude, latitude]
            view?.showJsonRoutes(list.map {
                // Each inner list needs at least two entries. For example, [12.49, 41.89] becomes
                // LatLng(41.89, 12.49).
                return@map LatLng(it[1], it[0])
            })
        }
    }

    override fun didSelectedMonument(monument: Monument) {
        view?.currentMonumentSelected(monument)
    }

    override fun didSelectCardWithMonument(monument: Monument) {
        router?.showDetail(monument)
        // The !! throws if the application context is null.
        ObservableCenter.postNotification(BaseApplication.getAppContext()!!, NotificationType.stopAudio, null)
    }

    override fun onCreate(bundle: Bundle?) {
        super<BaseLocationPresenter>.onCreate(bundle)
        val context = view?.activityContext
        if (context is Activity) {
            router = TourMapRouter(context)
            setContext(context)
            bundle?.let {
                tour = StorageProvider.getInstance().getTour(it.getInt("id"))
            }
        }
    }

    override fun onDestroy() {
        view = null
        router?.unregister()
        router = null
    }
}
