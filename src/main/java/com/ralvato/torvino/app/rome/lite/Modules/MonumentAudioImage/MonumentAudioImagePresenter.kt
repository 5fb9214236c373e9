/*
 * Drives a monument audio screen. onCreate reads the monument id and two distance texts from the
 * bundle, and loadData then sends the first picture, background, distances and slider length to
 * the view. loadData also registers the presenter as an output of the shared AudioManager.
 * Playback callbacks then move the slider and, second by second, choose which picture to show,
 * vibrating when it changes. onCreate must run before loadData so that monument is set. onDestroy
 * drops the view and router and unregisters from the audio manager.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentAudioImage

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Providers.AudioManager
import com.ralvato.torvino.app.rome.lite.Providers.C4AAudioManagerOutput
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import java.util.concurrent.TimeUnit

class MonumentAudioImagePresenter(view : MonumentAudioImageContracts.View?)
    : BaseLocationPresenter(),
        MonumentAudioImageContracts.Presenter,
        C4AAudioManagerOutput {
    override lateinit var monument : Monument
    var router: MonumentAudioImageContracts.Router? = null
    var view : MonumentAudioImageContracts.View? = null
    /**
     * Trigger times in seconds, appended in the same order as monument.pictures, so an index here
     * selects the matching picture.
     */
    var imageIntArray = mutableListOf<Int>()
    /**
     * Trigger time of the last picture shown; -1 makes every trigger eligible again.
     */
    var currentImageTrigger = 0
    var shouldVibrate = true
    override var audioInteractor: AudioManager = AudioManager.getInstance()
    var distance = ""
    var walking = ""

    init {
        this.view = view
    }

    override fun shouldShowImageCarousel() {
    }

    override fun loadData() {
        monument.pictures?.forEach {
            imageIntArray.add(it.triggerTime)
        }
        view?.showNewImage(monument.pictures!!.first()!!.picture!!)
        audioInteractor.addOutput(this)
        view?.playerStatus(!audioInteractor.isPlayerPlaying(), animated = false)
        view?.showBackgroundImage(monument.image!!)
        view?.showLocationDistance(distance)
        view?.showWalkingDistance(walking)
        view?.totalTimingForSlider(monument.audioDuration)
    }

    override fun playAudio() {
        audioInteractor.playAudioForMonument(monument)
    }

    override fun setCurrentPlayerPosition(position: Int) {
        audioInteractor.setCurrentTime(position)
        // Resetting lets the next tick pick from the earliest trigger already reached, so seeking
        // backwards can bring back an earlier picture.
        currentImageTrigger = -1
    }

    override fun playerIsPlaying(status : Boolean) {
        view?.playerStatus(!status, animated = true)
    }

    override fun playerCurrentTiming(milliseconds : Int) {
        view?.currentPlayerPosition(milliseconds)
        val second = TimeUnit.MILLISECONDS.toSeconds(milliseconds.toLong())
        Log.i("Second", second.toString())
        checkCurrentSecondImage(second)
    }

    // Shows every picture whose trigger time has been reached, vibrating when the trigger changes.
    fun checkCurrentSecondImage(second : Long) {
        // With triggers [0, 10, 25], currentImageTrigger 0 and second 12: trigger 0 shows picture
        // 0, and trigger 10 vibrates, becomes current and shows picture 1. Trigger 25 is skipped
        // because 12 < 25. At second 13, trigger 0 < 10 is skipped and picture 1 is shown again
        // without vibration.
        imageIntArray.forEachIndexed { index: Int, time: Int ->
            if (time >= currentImageTrigger && second >= time) {
                if (currentImageTrigger != time) {
                    vibrate()
                }

                currentImageTrigger = time
                view?.showNewImage(monument.pictures!![index].picture!!)
            }
        }
    }

    @Suppress("DEPRECATION")
    fun vibrate() {
        if (!shouldVibrate) return
        // context is assigned in onCreate from the view's Activity.
        val v = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Android O and later take a VibrationEffect; older versions use the deprecated
        // duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            v.vibrate(500)
        }
    }

    override fun showImageForTiming(image: Bitmap) {
        view?.showNewImage(image)
    }

    override fun onCreate(bundle : Bundle?) {
        super<BaseLocationPresenter>.onCreate(bundle)
        // If the view is gone or its context is not an Activity, router, context and monument all
        // stay unset.
        val activity : Activity = view?.activityContext as? Activity ?: return
        router = MonumentAudioImageRouter(activity)
        context = activity
        bundle?.let {
            monument = StorageProvider.getInstance().getMonument(it.getInt("id"))
            distance = it.getString("distance")
            walking = it.getString("walking")
        }
    }

    override fun onDestroy() {
        view = null
        router?.unregister()
        router = null
        // Unregistering keeps the shared AudioManager singleton from calling back into a presenter
        // whose view is null.
        audioInteractor.removeOutput(this)
    }

    override fun shouldVibrate(shouldVibrate: Boolean) {
        this.shouldVibrate = shouldVibrate
    }
}
