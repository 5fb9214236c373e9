/*
 * Base screen that wraps its context with the stored locale and Calligraphy, records itself in the
 * shared ctx on create and resume, and tracks whether it is in the foreground. It also offers px
 * and dp helpers, receivers that close the screen or dim it and make it ignore touches, an error
 * dialog, and a locationPermissionChanged notification when the location request is granted.
 */
package com.torvino.app.Base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.os.Bundle
import android.view.WindowManager

import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

open class BaseActivity : AppCompatActivity(), BaseContracts.View {

    /**
     * True between onResume and onPause.
     */
    var isRunning: Boolean = false

    /**
     * Reads the default display's height in pixels each time it is read.
     */
    val mScreenHeight: Int
        get() = windowManager.defaultDisplay.height

    /**
     * Uses system display density, e.g. 30.toPx at density 2.0 gives 60 px.
     */
    val Int.toPx: Int
        get() = (this * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Truncates, e.g. 45 px at density 2.0 gives 22 dp.
     */
    val Int.toDp: Int
        get() = (this / Resources.getSystem().displayMetrics.density).toInt()

    /**
     * The toPx extension getter also compiles to getToPx(int), so JvmName renames this one to
     * dpToPx for Java callers and avoids the clash.
     */
    @JvmName("dpToPx")
    fun getToPx(dp: Int): Int = dp.toPx

    /**
     * Closes the screen once a tour has been saved (or closed).
     */
    val tourSaved = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    /**
     * Same clash as dpToPx: the tourSaved property's getter is already getTourSaved(), so Java
     * calls this tourSavedReceiver.
     */
    @JvmName("tourSavedReceiver")
    fun getTourSaved(): BroadcastReceiver = tourSaved

    /**
     * The phone is at the ear: the screen goes dark and ignores touches until turnOnScreen.
     */
    val turnOffScreen = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Setting the attributes back on the window is what applies the new brightness.
            val params = window.attributes
            params.screenBrightness = 0f
            window.attributes = params
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    val turnOnScreen = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val params = window.attributes
            // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting, undoing the 0
            // that turnOffScreen set.
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            window.attributes = params
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The stored language, then Calligraphy's fontPath support.
        val configuration = BaseApplication.setLocale(newBase)
        // createConfigurationContext applies the configuration from setLocale before the wrap, so
        // resources load in that language.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase.createConfigurationContext(configuration)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ctx is set here and again in onResume, so coming back to an earlier screen points it
        // back at that screen.
        ctx = this
    }

    override fun onResume() {
        super.onResume()
        ctx = this
        isRunning = true
    }

    override fun onPause() {
        super.onPause()
        isRunning = false
    }

    /**
     * C4ALocationManager asks with code 200 and starts its updates on locationPermissionChanged.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any granted entry is enough; a denial, or an empty result as when the request is
        // interrupted, posts nothing.
        if (requestCode == 200 && grantResults.any { it == PackageManager.PERMISSION_GRANTED })
            ObservableCenter.postNotification(this, NotificationType.locationPermissionChanged, null)
    }

    override fun getActivityContext(): Context? = this

    override fun showErrorDialog(error: String?) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        AlertDialog.Builder(this)
                .setMessage(error)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    companion object {
        /**
         * The current screen, returned by BaseApplication.getAppContext().
         */
        var ctx: Context? = null
    }
}
