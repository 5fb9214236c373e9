/*
 * Hosts the express tour screen: on creation it inflates the layout, puts an ExpressTourFragment
 * into the frame container with the launching intent's extras as its arguments, hides the loading
 * indicator and wires the back button to close the screen. It also registers with ObservableCenter
 * for the tourSaved notification. The fragment calls showLoading to fade the indicator in or out
 * while a tour is calculated.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ExpressTour

import android.os.Bundle
import android.widget.ImageButton
import android.widget.ProgressBar
import com.torvino.app.Base.BaseActivity
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Common.SpringHelper
import com.ralvato.torvino.app.rome.lite.R

class ExpressTourActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_express_tour)
        addMapToActivity()
        // The indicator starts fully transparent and only becomes visible through
        // showLoading(true).
        findViewById<ProgressBar>(com.ralvato.torvino.app.R.id.loadingTour).alpha = 0f
        findViewById<ImageButton>(com.ralvato.torvino.app.R.id.backButton)?.setOnClickListener { finish() }
        ObservableCenter.addObserver(this, NotificationType.tourSaved, tourSaved)
    }

    fun addMapToActivity() {
        val fragment = ExpressTourFragment()
        // The fragment receives the same extras the activity was started with.
        fragment.arguments = intent.extras
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.frameContainer, fragment)
        transaction.commit()
    }

    fun showLoading(status: Boolean) {
        SpringHelper.getInstance().animate(2, 2, 8, 0f, 1.0, this, object : SimpleSpringListener() {
            override fun onSpringUpdate(spring: Spring?) {
                // When showing, the spring's current value is used directly as alpha; when hiding,
                // its complement is used, so a value of 0.3 gives alpha 0.3 or 0.7.
                val currentValueFloat = spring!!.currentValue.toFloat()
                if (status) {
                    findViewById<ProgressBar>(com.ralvato.torvino.app.R.id.loadingTour).alpha = currentValueFloat
                } else {
                    findViewById<ProgressBar>(com.ralvato.torvino.app.R.id.loadingTour).alpha = 1 - currentValueFloat
                }
            }
        })
    }
}
