/*
 * Loads the tour named by the id extra, and updates it in StorageProvider when the view chooses
 * stop or clear.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourStop

import android.app.Activity
import android.os.Bundle
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Tour

class TourStopPresenter(view: TourStopContracts.View?) : TourStopContracts.Presenter {

    /**
     * Assigned only in onCreate, when the view gives an Activity and the bundle is non-null.
     * Reading it before that throws UninitializedPropertyAccessException.
     */
    override lateinit var tour: Tour

    var view: TourStopContracts.View? = view
    var router: TourStopContracts.Router? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val activity: Activity? = view?.getActivityContext() as? Activity
        if(activity != null){
            router = TourStopRouter(activity)


            bundle?.apply {
                // getInt returns 0 when the bundle has no "id" key, so in that case tour id 0 is
                // the one looked up.
                tour = StorageProvider.getInstance().getTour(getInt("id"))
            }

        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        view = null
        router?.unregister()
        router = null
    }

    /**
     * Both actions act only on a tour whose isPlaying is true; for any other tour they change
     * nothing.
     */
    override fun didSelectStop() {
        if(tour.isPlaying){
            StorageProvider.getInstance().setPlaying(tour)
        }
    }

    override fun didSelectClear() {
        if(tour.isPlaying){
            StorageProvider.getInstance().clear(tour)
        }
    }
}
