/*
 * Turns a chosen tour into navigation by starting ConfirmTourActivity with the monuments' ids as
 * an int array under "monumentsId". unregister drops the Activity, so a later saveTour starts
 * nothing.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TargetTour

import android.app.Activity
import android.content.Intent

import com.ralvato.torvino.app.rome.lite.Modules.ConfirmTour.ConfirmTourActivity
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class TargetTourRouter(override var activity: Activity?) : TargetTourContracts.Router {
    override fun saveTour(array: List<Monument>) {

        val intent = Intent(activity, ConfirmTourActivity::class.java)

        intent.putExtra("monumentsId", array.map {
            it.id
        }.toIntArray())

        activity?.startActivity(intent)
    }

    override fun unregister() {
        activity = null
    }
}
