/*
 * Defines the presenter contract for looking up the user's location and the walking distance and
 * time to a monument.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Base

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Realm.Monument

interface BaseLocationPresenterInterface : BaseContracts.Presenter {

    fun getLocation()
    fun getLocationFor(monument: Monument): String
    fun getWalkingDistanceTimeFromMonument(monument: Monument, onResult: (duration: String?, distance: String?) -> Unit)

}
