/*
 * Runs the monument screen. onCreate builds the router from the view's activity and loads the
 * monument by id. loadView then registers with the shared audio manager, pushes content, like and
 * player state to the view, and starts the location lookup. Audio callbacks and location fixes
 * come back through the output and location methods and are forwarded to the view. onDestroy
 * clears the view and router and unregisters from the audio manager, so later callbacks update
 * nothing.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentMain

import android.app.Activity
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Providers.AudioManager
import com.ralvato.torvino.app.rome.lite.Providers.C4AAudioManagerOutput
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import org.jetbrains.anko.runOnUiThread

/**
 * The view is nullable because onDestroy clears it; each view call uses ?. so calls after teardown
 * are skipped.
 */
class MonumentPresenter(var view: MonumentContracts.View?) : BaseLocationPresenter(), MonumentContracts.Presenter, C4AAudioManagerOutput {

    var router: MonumentContracts.Router? = null
    override lateinit var monument: Monument
    /**
     * The output registered on this shared instance in loadView is removed again in onDestroy.
     */
    override var audioInteractor: AudioManager = AudioManager.getInstance()

    override fun onPause() {
        super<MonumentContracts.Presenter>.onPause()
    }

    override fun onResume() {
        super<MonumentContracts.Presenter>.onResume()
    }

    override fun loadView() {
        audioInteractor.addOutput(this)
        // The flag is inverted: if the player is playing, isPaused is false.
        view?.playerStatus(!audioInteractor.isPlayerPlaying(), false)
        getLocation()
        view?.show(monument.category.title, monument.category.color, monument.name, monument.description, monument.image!!)
        view?.showLikeStatus(monument.starred)
        // Distance results are posted to the UI thread before the view is touched, and are shown
        // only when a distance came back.
        getWalkingDistanceTimeFromMonument(monument) { time, distance ->
            context.runOnUiThread {
                if (distance != null) {
                    view?.showLocationDistance(time!!)
                    view?.showWalkingDistance(distance!!)
                }
            }
        }
    }

    override fun showGallery() {
    }

    override fun showText() {
        router?.showText(monument)
    }

    override fun showAudioImagesGallery() {
        view?.hideAudioBar()
        router?.showAudioImages(monument)
    }

    override fun showMap() {
        TODO("not implemented")
    }

    override fun didSelectLike() {
        // The like state is toggled by passing the negation of the current flag; afterwards the
        // view is refreshed from monument.starred, not from the computed value.
        StorageProvider.getInstance().setStarred(!monument.starred, monument)
        view?.showLikeStatus(monument.starred)
    }

    override fun playAudio() {
        audioInteractor.playAudioForMonument(monument)
    }

    override fun stopAudio() {
        audioInteractor.removeAudio()
    }

    override fun onCreate(bundle: Bundle?) {
        super<BaseLocationPresenter>.onCreate(bundle)
        // Without an Activity context this returns before the router, the context and the monument
        // are set.
        val activity = view?.activityContext as? Activity ?: return
        router = MonumentRouter(activity)
        setContext(activity)
        // The monument is loaded only when a bundle is given, using its "id" int.
        if (bundle != null) {
            monument = StorageProvider.getInstance().getMonument(bundle.getInt("id"))
        }
    }

    override fun onDestroy() {
        view = null
        router?.unregister()
        router = null
        audioInteractor.removeOutput(this)
    }

    override fun showImageForTiming(image: Bitmap) {}

    override fun playerCurrentTiming(milliseconds: Int) {}

    /**
     * Playback changes animate the player control, unlike the initial state set in loadView.
     */
    override fun playerIsPlaying(status: Boolean) {
        view?.playerStatus(!status, true)
    }

    /**
     * An audio-driven request for the carousel opens the same gallery as the user action, hiding
     * the audio bar first.
     */
    override fun shouldShowImageCarousel() {
        showAudioImagesGallery()
    }

    /**
     * The new location is stored first so that the distance lookup that follows uses it.
     */
    override fun foundCurrentLocation(location: Location) {
        setCurrentLocation(location)
        getWalkingDistanceTimeFromMonument(monument) { time, distance ->
            context.runOnUiThread {
                if (distance != null) {
                    view?.showLocationDistance(time!!)
                    view?.showWalkingDistance(distance!!)
                }
            }
        }
    }

}
