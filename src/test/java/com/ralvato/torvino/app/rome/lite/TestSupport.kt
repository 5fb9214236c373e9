package com.ralvato.torvino.app.rome.lite

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Modules.Base.C4AMigration
import com.ralvato.torvino.app.rome.lite.Modules.Landing.LandingPresenter
import com.ralvato.torvino.app.rome.lite.Modules.LocationManager.C4ALocationManager
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentView
import com.ralvato.torvino.app.rome.lite.Modules.Tours.View.ToursFragment
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.View.TourView
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import host.ContentServer
import host.DistanceServer
import host.PlayBillingService
import io.realm.Realm
import io.realm.RealmConfiguration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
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
        // A phone has a proximity sensor (AudioManager moves playback to the earpiece with it); Robolectric's device has none.
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY))
        // The app's singletons outlive a Robolectric test within one JVM: reset them as a new process would.
        C4ALocationManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        (ObservableCenter::class.java.getDeclaredField("observed").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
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

    private val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)

    /**
     * Grants the location permissions and makes [latitude], [longitude] the device's known position, as the
     * app's LocationManager sees it (Robolectric keeps one per context; C4ALocationManager uses the app's).
     * Both providers are on; only those in [fixed] have the fix.
     */
    fun giveLocation(latitude: Double, longitude: Double, fixed: List<String> = providers) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        for (provider in providers) {
            manager.setProviderEnabled(provider, true)
            if (provider !in fixed) continue
            val location = Location(provider)
            location.latitude = latitude
            location.longitude = longitude
            location.time = System.currentTimeMillis()
            location.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() // fixes a minute apart on the looper's clock pass the app's one-minute filter
            manager.setLastKnownLocation(provider, location)
            manager.simulateLocation(location)
        }
    }

    /** Answers the location permission request of [activity] (C4ALocationManager asks with code 200) with a grant, the device being at [latitude], [longitude]. */
    fun grantAskedLocation(activity: Activity, latitude: Double, longitude: Double, fixed: List<String> = providers) {
        giveLocation(latitude, longitude, fixed)
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
    }

    /** The card of the monument named [name] among the cards that [list] shows. */
    fun monumentCard(list: RecyclerView, name: String): MonumentView =
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(R.id.categoryView) as? MonumentView }.single { it.title!!.text == name }

    /** Runs what the main looper has due, and what falls due within [millis]. */
    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Idles the main looper until [done] holds, while the app's background work (doAsync) runs; fails after 20 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    /** Starts the activity that [intent] names, as the system would, through its resumed state. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
            Robolectric.buildActivity(type, intent).setup().get()

    /** MainActivity switched to its favourites tab by a tap on the bottom bar. */
    fun openFavourites(): MainActivity = launch(MainActivity::class.java).also {
        idle(1000)
        it.findViewById<View>(R.id.navigation_favourites).performClick()
        idle()
    }

    /** The pages of the Tours tab of [main], switched to by a tap on the bottom bar. */
    fun openToursTab(main: MainActivity = launch(MainActivity::class.java)): ViewPager {
        main.findViewById<View>(R.id.navigation_tour).performClick()
        idle()
        val tours = main.supportFragmentManager.fragments.filterIsInstance<ToursFragment>().single()
        return tours.view!!.findViewById(R.id.pager)
    }

    /** The tour cards of the Tours tab's page [page] (0: suggested, 1: my tours). */
    fun tourCards(pager: ViewPager, page: Int): List<TourView> {
        val list = (pager.adapter as FragmentPagerAdapter).getItem(page).view!!.findViewById<RecyclerView>(R.id.monumentsRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) as TourView }
    }

    /** The favourites tab's page [page] (0: monuments, 1: tours), as laid out side by side in its pager. */
    fun favouritePage(main: Activity, page: Int): View =
            main.findViewById<ViewPager>(R.id.pager).let { pager -> (0 until pager.childCount).map(pager::getChildAt).sortedBy { it.left }[page] }

    /** The card in [row] of the favourites tab's page [page]. */
    fun favouriteCard(main: Activity, page: Int, row: Int): View {
        val list = favouritePage(main, page).findViewById<RecyclerView>(R.id.monumentsRecyclerView)
        return list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById(R.id.categoryView)
    }

    /** The next activity the app started, started in turn. */
    fun followNext(): Activity {
        val next = shadowOf(app).nextStartedActivity!!
        return launch(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
    }
}
