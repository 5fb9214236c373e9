/*
 * Starts the express or target tour activity from the activity this router holds.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourNew

import android.app.Activity
import android.content.Intent
import com.ralvato.torvino.app.rome.lite.Modules.ExpressTour.ExpressTourActivity
import com.ralvato.torvino.app.rome.lite.Modules.TargetTour.TargetTourActivity

class TourNewRouter(activity: Activity?) : TourNewContracts.Router {

    override var activity: Activity? = activity

    /**
     * Called from the presenter's onDestroy, so the router keeps no reference to the activity
     * after that.
     */
    override fun unregister() {
        activity = null
    }

    override fun addExpressTour() {
        // Opens the express tour screen on top of the current activity, which stays on the back
        // stack.
        val intent = Intent(activity, ExpressTourActivity::class.java)
        activity?.startActivity(intent)
    }

    override fun addTargetTour() {
        val intent = Intent(activity, TargetTourActivity::class.java)
        activity?.startActivity(intent)
    }
}
