/*
 * Hosts the monuments map screen: onCreate inflates the layout, puts a MonumentsMapFragment into
 * the frame container with the launching intent's extras as its arguments, and makes the back
 * button finish the activity.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentsMap

import android.app.FragmentTransaction
import android.os.Bundle
import android.widget.ImageButton
import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.R

/**
 * Activity showing the monuments map.
 */
class MonumentsMapActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_monuments_map)
    addMapToActivity()
    //Setup the back button
    val backButton: ImageButton = findViewById(com.ralvato.torvino.app.R.id.backButton)
    backButton.setOnClickListener { finish() }
  }

  fun addMapToActivity() {
    val monumentMapFragment: MonumentsMapFragment = MonumentsMapFragment()
    // Passes the launching intent's extras on unchanged, so whatever the caller put in the intent
    // reaches the fragment.
    monumentMapFragment.arguments = intent.extras
    val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
    fragmentTransaction.replace(R.id.frameContainer, monumentMapFragment)
    fragmentTransaction.commit()
  }

}
