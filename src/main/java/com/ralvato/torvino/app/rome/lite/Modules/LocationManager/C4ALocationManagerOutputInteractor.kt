/*
 * Receives results from the location module: a found location, or an error.
 */
package com.ralvato.torvino.app.rome.lite.Modules.LocationManager

import android.location.Location

interface C4ALocationManagerOutputInteractor {

    fun errorFoundingLocation(error: Error?)

    fun foundCurrentLocation(location: Location)

}
