package com.ralvato.torvino.app.rome.lite

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.preference.PreferenceManager
import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.Modules.Base.C4AMigration
import com.ralvato.torvino.app.rome.lite.Modules.Landing.LandingPresenter
import com.ralvato.torvino.app.rome.lite.Modules.LocationManager.C4ALocationManager
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import host.ContentServer
import host.DistanceServer
import host.PlayBillingService
import io.realm.Realm
import io.realm.RealmConfiguration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The host around the app in tests: the server stand-ins, the billing stand-in, a fresh process's state for
 * each test, content imported through the app's own import, and a location given through Robolectric.
 */
object TestSupport {

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the server stand-ins, binds the billing stand-in, and gives the app a new process's state. */
    fun startHost() {
        ContentServer.start()
        DistanceServer.start()
        PlayBillingService.install(app)
        // The app's singletons outlive a Robolectric test within one JVM: reset them as a new process would.
        C4ALocationManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        LandingPresenter.shouldShowLanguages = true
        Realm.init(app)
        val config = RealmConfiguration.Builder().schemaVersion(3).migration(C4AMigration()).build()
        Realm.setDefaultConfiguration(config)
        StorageProvider.instance.realm = Realm.getInstance(config)
    }

    /** The content of [language] as the download leaves it, imported by StorageProvider.createRealmDatabase. */
    fun importContent(language: String = "en") {
        val dir = app.getExternalFilesDir(null)!!
        for (name in listOf(AppConfig.getDb(language), AppConfig.getAudio(language))) {
            File("stubs/content/$name").copyTo(File(dir, name), overwrite = true)
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppConfig.localeKey, language)
                .putString(AppConfig.dbDownloaded, language)
                .putString(AppConfig.audioDownloaded, language)
                .putBoolean(AppConfig.dbNotDownloaded, false)
                .commit()
        StorageProvider.instance.createRealmDatabase()
        idle()
    }

    /** Grants the location permissions and makes [latitude], [longitude] the device's known position. */
    fun giveLocation(latitude: Double, longitude: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            manager.setProviderEnabled(provider, true)
            val location = Location(provider)
            location.latitude = latitude
            location.longitude = longitude
            location.time = System.currentTimeMillis()
            manager.setLastKnownLocation(provider, location)
            manager.simulateLocation(location)
        }
    }

    /** Runs what the main looper has due, and what falls due within [millis]. */
    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the activity that [intent] names, as the system would, through its resumed state. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
            Robolectric.buildActivity(type, intent).setup().get()

    /** The next activity the app started, started in turn. */
    fun followNext(): Activity {
        val next = shadowOf(app).nextStartedActivity!!
        return launch(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
    }
}
