/*
 * Declares the router, presenter and view contracts for a monument screen that plays audio while
 * swapping pictures. The presenter holds the monument and audio manager and handles loading,
 * playback, seeking and the vibration switch. The view only receives bitmaps, play state, distance
 * texts and slider values.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentAudioImage

import android.graphics.Bitmap
import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenterInterface
import com.ralvato.torvino.app.rome.lite.Providers.AudioManager
import com.ralvato.torvino.app.rome.lite.Realm.Monument

object MonumentAudioImageContracts {
    interface Router : BaseContracts.Router
    interface Presenter : BaseLocationPresenterInterface {
        var monument : Monument
        var audioInteractor : AudioManager
        fun setCurrentPlayerPosition(position: Int)
        fun playAudio()
        fun loadData()
        fun shouldVibrate(shouldVibrate : Boolean)
    }
    interface View : BaseContracts.View {
        fun showBackgroundImage(image: Bitmap)
        fun showNewImage(image: Bitmap)
        /**
         * isPaused is true when audio is not playing; the presenter negates the player's playing
         * flag before calling this.
         */
        fun playerStatus(isPaused: Boolean, animated : Boolean)
        fun showLocationDistance(title : String)
        fun showWalkingDistance(title : String)
        fun totalTimingForSlider(timing : Int)
        fun currentPlayerPosition(position : Int)
    }
}
