/*
 * Turns the presenter's navigation requests into activity starts: it opens the address search, or
 * opens tour confirmation with the chosen monuments. The activity it holds is set at construction
 * and cleared by unregister.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ExpressTour

import android.app.Activity
import android.content.Intent

import com.ralvato.torvino.app.rome.lite.Modules.ConfirmTour.ConfirmTourActivity
import com.ralvato.torvino.app.rome.lite.Modules.ExpressTourAddress.ExpressAddressActivity
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class ExpressTourRouter:ExpressTourContracts.Router {
    override var activity: Activity?

    constructor(activity: Activity?) {
        this.activity = activity
    }

    override fun showPointSelection() {
        val intent = Intent(this.activity, ExpressAddressActivity::class.java)
        this.activity?.startActivity(intent)
    }

    override fun saveTour(array: List<Monument>) {
        val intent = Intent(this.activity, ConfirmTourActivity::class.java)

        // Only the monument ids go into the intent, as an int array under "monumentsId", in list
        // order.
        val ids = array.map { it.id }.toIntArray()
        intent.putExtra("monumentsId", ids)
        this.activity?.startActivity(intent)
    }

    override fun unregister() {
        this.activity = null
    }
}
