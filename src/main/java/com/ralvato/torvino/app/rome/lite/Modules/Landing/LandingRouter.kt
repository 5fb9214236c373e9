/*
 * Opens the main screen or the language screen from the landing activity it holds, and unregister
 * drops that reference.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Landing

import android.app.Activity
import android.content.Intent

import com.ralvato.torvino.app.rome.lite.Modules.Language.View.LanguageActivity
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity
import com.ralvato.torvino.app.rome.lite.R

/**
 * Router class that let LandingActivity naviate to other activities
 */
class LandingRouter(override var activity : Activity?) : LandingContracts.Router {

    /**
     * Clear the activity context
     */
    override fun unregister(){
        activity = null;
    }

    /**
     * Show MainActivity
     */
    override fun showMainView() {
        val mainIntent = Intent(activity, MainActivity::class.java)
        // The main screen starts in a new task and the landing activity is then finished, so Back
        // does not return to it.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity?.startActivity(mainIntent)
        if(activity is Activity) activity?.finish()
    }

    /**
     * Show LanguageActivity
     */
    override fun showLanguagesDialog() {
        val languageIntent = Intent(activity, LanguageActivity::class.java)
        activity?.startActivity(languageIntent)
        // Called right after startActivity so the slide-in from the bottom replaces the default
        // transition.
        activity?.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
    }



}
