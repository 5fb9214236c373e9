/*
 * Callbacks through which the audio manager sends playback state to screens.
 */
package com.ralvato.torvino.app.rome.lite.Providers

import android.graphics.Bitmap

interface C4AAudioManagerOutput {
    fun shouldShowImageCarousel()
    fun showImageForTiming(image: Bitmap)
    fun playerIsPlaying(status: Boolean)
    fun playerCurrentTiming(milliseconds: Int)
}
