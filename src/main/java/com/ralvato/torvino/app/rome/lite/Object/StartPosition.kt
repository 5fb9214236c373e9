package com.ralvato.torvino.app.rome.lite.Object

import android.graphics.Color
import android.graphics.drawable.Drawable

import com.mapbox.mapboxsdk.geometry.LatLng

/**
 * Used to display starting positions
 */
data class StartPosition (
        /** Name to display */
        var name: String? = null,
        /** Position represented */
        var position: LatLng? = null,
        /** Background color of circle image */
        var backgroundColor: Int = Color.BLACK,
        /** Image of this position */
        var image: Drawable,
        /** Google reference string, null if unknown */
        var googleReference: String? = null
)
