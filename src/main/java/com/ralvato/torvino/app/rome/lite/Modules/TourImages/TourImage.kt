/*
 * Immutable value pairing one bitmap with its title.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourImages

import android.graphics.Bitmap

data class TourImage(val image: Bitmap, val title: String)
