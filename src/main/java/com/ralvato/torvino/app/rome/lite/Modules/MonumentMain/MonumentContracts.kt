/*
 * Defines the three roles of the monument detail screen. The View displays the monument's content,
 * player state, like state and distance texts. The Presenter holds the current monument and the
 * audio manager, and it turns user actions into view updates or navigation. The Router opens
 * follow-on screens for a given monument.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentMain

import android.graphics.Bitmap
import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenterInterface
import com.ralvato.torvino.app.rome.lite.Providers.AudioManager
import com.ralvato.torvino.app.rome.lite.Realm.Monument

object MonumentContracts {
    interface View : BaseContracts.View {
        fun show(categoryName: String, categoryTint: Int, title: String, description: String, backgroundImage: Bitmap)

        /**
         * When isPaused is true, the player shows its paused state; the presenter passes the
         * inverse of "is playing", with animated false on first load and true for playback
         * callbacks.
         */
        fun playerStatus(isPaused: Boolean, animated: Boolean)

        fun showLikeStatus(status: Boolean)

        fun hideAudioBar()

        fun showWalkingDistance(title: String)

        fun showLocationDistance(title: String)

    }

    interface Presenter : BaseLocationPresenterInterface {
        /**
         * This must be assigned before loadView or any action runs; the presenter loads it from
         * the bundle's "id" in onCreate.
         */
        var monument: Monument
        var audioInteractor: AudioManager

        fun loadView()

        fun showGallery()

        fun showText()

        fun showMap()

        fun showAudioImagesGallery()

        fun didSelectLike()

        fun playAudio()

        fun stopAudio()
    }

    interface Router : BaseContracts.Router {
        fun showGallery(monument: Monument)

        fun showText(monument: Monument)

        fun showMap(monument: Monument)

        fun showAudioImages(monument: Monument)

    }

}
