/*
 * Shows the tour map screen: it sets the layout, makes the back button close the activity, then
 * puts a TourMapFragment into the frame container.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourMap

import android.os.Bundle
import android.widget.ImageButton

import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.R

class TourMapActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tour_map)

        val backButton = findViewById<ImageButton>(com.ralvato.torvino.app.R.id.backButton)

        backButton.setOnClickListener {
            finish()
        }

        addMapToActivity()

    }

    fun addMapToActivity() {
        val fragment = TourMapFragment()
        // The intent extras become the fragment arguments, which the presenter reads the tour "id"
        // from.
        fragment.arguments = intent.extras

        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragment).commit()

    }
}
