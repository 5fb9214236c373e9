/*
 * Supplies screens with the user's position and its distance to monuments. getLocation registers
 * this presenter as output of a C4ALocationManager and keeps its immediate fix.
 * foundCurrentLocation replaces that fix when a new one arrives. The walking query needs that
 * stored fix and calls a distance matrix service in the background. context has to be set before
 * any of these methods, because it is lateinit and each one reads it.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Base

import android.content.Context
import android.location.Location
import android.preference.PreferenceManager

import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.Modules.LocationManager.C4ALocationManager
import com.ralvato.torvino.app.rome.lite.Modules.LocationManager.C4ALocationManagerOutputInteractor
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument

import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL

import org.apache.commons.io.IOUtils
import org.jetbrains.anko.doAsync
import org.json.JSONObject

open class BaseLocationPresenter : BaseLocationPresenterInterface, C4ALocationManagerOutputInteractor {
    /**
     * Returns without calling onResult when currentLocation is null, so getLocation or a reported
     * fix must have found a position first. onResult runs on the doAsync background thread, not
     * the main thread.
     */
    override fun getWalkingDistanceTimeFromMonument(monument: Monument, onResult: (duration: String?, distance: String?) -> Unit) {
        currentLocation ?: return
        doAsync {
            val preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext())
            val language = preferences.getString(AppConfig.localeKey, "")
            // The origin is the stored fix, with the separator written as "%20". The destination
            // is the monument's coordinates. The language comes from the saved preference and is
            // empty if none is saved.
            val uri = (context.getString(R.string.distanceMatrixUrl) + "?origins="
                    + currentLocation!!.latitude + ",%20" + currentLocation!!.longitude + "&destinations=" + monument.latLng.latitude + ","
                    + monument.latLng.longitude + "&sensor=false&units=metric&mode=walking&language=$language")


            val url: URL
            var distance: String? = null
            var duration: String? = null
            url = URL(uri)
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "POST"

            val jsonString: String
            // The connection is closed in finally even if reading fails. A read failure still
            // skips parsing and onResult.
            try {
                val `in` = urlConnection.inputStream
                val dataInputStream = BufferedInputStream(`in`)
                jsonString = dataInputStream.use { IOUtils.toString(it, "UTF-8") }
            } finally {
                urlConnection.disconnect()
            }

            val response = JSONObject(jsonString)
            // Only the first origin and destination pair is read. If any of these keys is missing,
            // a JSONException is thrown and onResult is never called.
            val firstRow = response.getJSONArray("rows").getJSONObject(0)
            val firstElement = firstRow.getJSONArray("elements").getJSONObject(0)
            val distanceObject = firstElement.getJSONObject("distance")
            val durationObject = firstElement.getJSONObject("duration")
            distance = distanceObject.getString("text")
            duration = durationObject.getString("text")


            // It passes the service's human-readable "text" fields, duration first, not numeric
            // values.
            onResult(duration, distance)
        }


    }


    override fun onDestroy() {
    }


    override fun getLocation() {
        locationManager = C4ALocationManager.getLocationManager(this, context)
        locationManager.output = this
        // This can be null until the manager reports a position through foundCurrentLocation.
        currentLocation = locationManager.findCurrentLocation()
    }

    /**
     * It takes a new fix instead of using currentLocation, and it returns "" when there is no
     * position.
     */
    override fun getLocationFor(monument: Monument): String {
        var dist = ""
        locationManager = C4ALocationManager.getLocationManager(this, context)
        val currentPos = locationManager.findCurrentLocation()
        if (currentPos != null) {
            val monumentLocation = monument.location
            dist = locationManager.formattedLocationDistance(currentPos, monumentLocation)

        }
        return dist
    }

    /**
     * On an error, currentLocation keeps its last value.
     */
    override fun errorFoundingLocation(error: Error?) {
    }

    override fun foundCurrentLocation(location: Location) {
        locationManager = C4ALocationManager.getLocationManager(this, context)
        // The fix this call returns is discarded, and the location passed in wins.
        locationManager.findCurrentLocation()
        currentLocation = location
    }

    var currentLocation: Location? = null
    /**
     * The JvmName accessors give Java callers distinct names, so they do not clash with those
     * Kotlin generates for the properties.
     */
    @JvmName("currentLocationValue") fun getCurrentLocation() = currentLocation
    @JvmName("currentLocationAssign") fun setCurrentLocation(location: Location?) { currentLocation = location }
    lateinit var locationManager: C4ALocationManager
    /**
     * Reading this before setContext throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    @JvmName("contextValue") fun getContext() = context
    @JvmName("contextAssign") fun setContext(context: Context) { this.context = context }

}
