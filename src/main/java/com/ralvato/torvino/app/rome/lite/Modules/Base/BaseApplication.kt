/*
 * Holds app-wide startup and locale state. On launch it applies the language saved in preferences
 * and then sets up crash reporting and the default font. It keeps the chosen locale in sLocale so
 * that onConfigurationChanged can apply it again after each system configuration change. onCreate
 * must store privateContext before setLocale runs.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Base

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.preference.PreferenceManager
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.util.Log

import com.crashlytics.android.Crashlytics
import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.R

import io.fabric.sdk.android.Fabric

import java.util.Locale

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class BaseApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        privateContext = applicationContext
        // Runs after privateContext is assigned because setLocale dereferences getPrivateContext()
        // with !!.
        setLocale(applicationContext)
        // Crash reporting starts with debuggable false, so every build reports as a release build.
        Fabric.with(Fabric.Builder(this)
                .kits(Crashlytics())
                .debuggable(false)
                .build())

        initCalligraphy()

    }

    private fun initCalligraphy() {
        // OpenSans-Regular becomes the default font for text views, and a view can choose another
        // font through the fontPath attribute.
        CalligraphyConfig.initDefault(
                CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/OpenSans-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build())
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // This runs in attachBaseContext, before onCreate, so classes in secondary dex files are
        // loaded before any startup code needs them.
        MultiDex.install(this)
    }


    /**
     * Without this, a system change such as rotation or a device language switch would bring back
     * the device locale. It runs only if setLocale once stored a locale. It also sets the JVM
     * default, which getLocale falls back on.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val overrideConfiguration = Configuration(newConfig)
        if (sLocale != null) {
            Log.i("Locale Setted ", overrideConfiguration.locale.language.toString())
            overrideConfiguration.locale = sLocale
            Locale.setDefault(sLocale)
            baseContext.resources.updateConfiguration(overrideConfiguration, baseContext.resources.displayMetrics)
        }
    }

    companion object {
        /**
         * The getter is renamed for Java callers so it does not clash with getAppContext, which
         * reads BaseActivity.ctx rather than this field.
         */
        @get:JvmName("appContextValue") var appContext: Context? = null; private set
        private var privateContext: Context? = null
        private var sLocale: Locale? = null
        private fun setAppContext(context: Context) { appContext = context }
        fun getAppContext(): Context? = BaseActivity.ctx
        fun getPrivateContext(): Context? = privateContext
        fun setPrivateContext(context: Context?) { privateContext = context }

        /**
         * If the saved language is "it" and the configuration says "en", sLocale becomes
         * Locale("it") and is applied. If the saved value is missing or equal to the current
         * language, an unchanged copy comes back and sLocale is left as it was. Callers always get
         * a configuration.
         */
        fun setLocale(context: Context): Configuration {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val currentConfiguration = context.resources.configuration
            val overrideConfiguration = Configuration(currentConfiguration)
            val language = prefs.getString(AppConfig.localeKey, null)
            if (language != null && language != overrideConfiguration.locale.language) {
                Log.i("Locale Changed ", overrideConfiguration.locale.language.toString())
                sLocale = Locale(language)
                // LocaleList and setLocales need API 24, so older versions set the single locale
                // field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    overrideConfiguration.setLocales(LocaleList(sLocale))
                } else {
                    overrideConfiguration.locale = sLocale
                }
                // Screens take the returned configuration; the application's own resources (read
                // through appContext) are updated here.
                getPrivateContext()!!.resources.updateConfiguration(overrideConfiguration, context.resources.displayMetrics)


            }
            return overrideConfiguration
        }

        val locale: Locale @JvmName("localeValue") get() = getLocale()
        /**
         * This reads preferences through getAppContext(), so BaseActivity.ctx must be set first. A
         * missing or empty saved language returns Locale.getDefault().
         */
        fun getLocale(): Locale {
            var loc = Locale.getDefault()
            val prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext())
            val language = prefs.getString(AppConfig.localeKey, "")
            if (language.isNotEmpty()) {
                loc = Locale(language)
            }
            return loc
        }
    }

}
