/*
 * Callers set the output that receives results, read the last known location, and get a formatted
 * distance between two locations.
 */
package com.ralvato.torvino.app.rome.lite.Modules.LocationManager

import android.location.Location

interface C4ALocationManagerInputInteractor {

    var output: C4ALocationManagerOutputInteractor?

    fun findCurrentLocation(): Location?


    //COMMON
    fun formattedLocationDistance(fromLocation: Location, toLocation: Location): String

}
