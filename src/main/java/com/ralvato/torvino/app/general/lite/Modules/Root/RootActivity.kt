/*
 * Routes app start-up by reading a boolean from default shared preferences and opening either the
 * landing screen or the main screen. It then finishes itself so it does not stay on the back
 * stack. The lifecycle overrides only call through to the superclass.
 */
package com.ralvato.torvino.app.general.lite.Modules.Root

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager

import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.Modules.Landing.View.LandingActivity
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity

class RootActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val preferences = PreferenceManager.getDefaultSharedPreferences(this )

        // A missing key defaults to true, so a fresh install goes to the landing screen until
        // false is stored under this key.
        val notDownloaded = preferences.getBoolean(AppConfig.dbNotDownloaded,true)
        if(notDownloaded){
            val splashScreen = Intent(this, LandingActivity::class.java)
            // CLEAR_TOP only has an effect when an instance of the target activity is already in
            // the task.
            splashScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
            this.startActivity(splashScreen)
        }else{
            val homeScreen= Intent(this,MainActivity::class.java)
            homeScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
            this.startActivity(homeScreen)

        }
    }

    override fun onResume() {
        super.onResume()


    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
