/*
 * Maps each category to its localized title, color, button drawable, map pin bitmaps and an
 * integer code, and fromRawValue turns that code back into a case. Every property is a custom
 * getter with no backing field, so each read goes back to the application context and resources,
 * and nothing is cached: each icon or tourIcon read decodes a new Bitmap. Every property
 * dereferences BaseApplication.appContext with !!, so reading any of them before that context is
 * set throws.
 */
package com.ralvato.torvino.app.rome.lite.Realm

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.R

enum class MonumentCategory {

    /**
     * unknown is the fallback case: it has an empty title, a transparent color, the monuments
     * button drawable and the shadow pin.
     */
    monuments, churches, bridgesFountains, squareBuilding, nearby, unknown;

    val title: String
        get() = when (this) {
            monuments -> BaseApplication.appContext!!.getString(R.string.monumentsCategory)
            churches -> BaseApplication.appContext!!.getString(R.string.churchesCategory)
            bridgesFountains -> BaseApplication.appContext!!.getString(R.string.bridgesFountainsCatageory)
            squareBuilding -> BaseApplication.appContext!!.getString(R.string.squaresBuildingCategory)
            nearby -> BaseApplication.appContext!!.getString(R.string.nearbyCategory)
            else -> ""
        }

    val color: Int
        get() = when (this) {
            monuments -> ContextCompat.getColor(BaseApplication.appContext!!, R.color.monumentsColor)
            churches -> ContextCompat.getColor(BaseApplication.appContext!!, R.color.churchesColor)
            bridgesFountains -> ContextCompat.getColor(BaseApplication.appContext!!, R.color.bridgesFountainsColor)
            squareBuilding -> ContextCompat.getColor(BaseApplication.appContext!!, R.color.squaresBuildingColor)
            nearby -> ContextCompat.getColor(BaseApplication.appContext!!, android.R.color.white)
            else -> ContextCompat.getColor(BaseApplication.appContext!!, android.R.color.transparent)
        }
    /**
     * The color property's JVM getter is already named getColor, so this function gets the JVM
     * name colorValue to avoid a signature clash; Kotlin callers still call getColor(), which
     * returns the same value as color.
     */
    @JvmName("colorValue") fun getColor() = color

    val buttonDrawable: Drawable
        get() = when (this) {
            monuments -> ContextCompat.getDrawable(BaseApplication.appContext!!, R.drawable.categorymonumentsbutton)!!
            churches -> ContextCompat.getDrawable(BaseApplication.appContext!!, R.drawable.categorychurchesbutton)!!
            bridgesFountains -> ContextCompat.getDrawable(BaseApplication.appContext!!, R.drawable.categorybridgesbutton)!!
            squareBuilding -> ContextCompat.getDrawable(BaseApplication.appContext!!, R.drawable.categorysquaresbutton)!!
            nearby -> ContextCompat.getDrawable(BaseApplication.appContext!!, R.drawable.categorynearbybutton)!!
            else -> ContextCompat.getDrawable(BaseApplication.appContext!!, R.drawable.categorymonumentsbutton)!!
        }

    /**
     * Inverse of fromRawValue, e.g. churches gives 1 and fromRawValue(1) gives churches back;
     * unknown gives 5.
     */
    val value: Int
        get() = when (this) {
            monuments -> 0
            churches -> 1
            bridgesFountains -> 2
            squareBuilding -> 3
            nearby -> 4
            else -> 5
        }

    /**
     * nearby and unknown both fall to the shadow pin here, because only the four place categories
     * have their own pin image.
     */
    val icon: Bitmap
        get() = when (this) {
            monuments -> BitmapFactory.decodeResource(BaseApplication.appContext!!.resources, R.drawable.pinmonuments)
            churches -> BitmapFactory.decodeResource(BaseApplication.appContext!!.resources, R.drawable.pinchurches)
            bridgesFountains -> BitmapFactory.decodeResource(BaseApplication.appContext!!.resources, R.drawable.pinbridges)
            squareBuilding -> BitmapFactory.decodeResource(BaseApplication.appContext!!.resources, R.drawable.pinsquares)
            else -> BitmapFactory.decodeResource(BaseApplication.appContext!!.resources, R.drawable.pinshadow)
        }

    /**
     * Same mapping as icon but with the tour pin images; nearby and unknown again get the shadow
     * pin.
     */
    val tourIcon: Bitmap
        get() = when (this) {
            monuments -> BitmapFactory.decodeResource(BaseApplication.appContext!!.resources, R.drawable.tourpinmonuments)
            churches -> BitmapFactory.decodeResource(BaseApplication.appContext!!.resources, R.drawable.tourpinchurches)
            bridgesFountains -> BitmapFactory.decodeResource(BaseApplication.appContext!!.resources, R.drawable.tourpinbridges)
            squareBuilding -> BitmapFactory.decodeResource(BaseApplication.appContext!!.resources, R.drawable.tourpinsquares)
            else -> BitmapFactory.decodeResource(BaseApplication.appContext!!.resources, R.drawable.pinshadow)
        }

    companion object {

        /**
         * Any code outside 0..4 maps to unknown, so fromRawValue(5), fromRawValue(-1) and
         * fromRawValue(9) all return unknown; for every case, value followed by fromRawValue gives
         * the same case back.
         */
        fun fromRawValue(value: Int): MonumentCategory {
            return when (value) {
                0 -> monuments
                1 -> churches
                2 -> bridgesFountains
                3 -> squareBuilding
                4 -> nearby
                else -> unknown
            }
        }
    }
}
