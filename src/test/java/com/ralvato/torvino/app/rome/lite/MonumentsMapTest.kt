/*
 * Robolectric tests of the all-monuments map opened from the main list's map button. Each test
 * imports the content in setUp and reaches the map through openMap. The marker state is read
 * straight from the map's GeoJSON sources: markers groups feature ids by source, and selected
 * keeps the features whose "pop_selected" property is true. A tap is checked through opened(),
 * which reads the next started activity and its "id" extra. On both cards and markers, the first
 * tap only selects and the second tap opens the monument.
 */
package com.ralvato.torvino.app.rome.lite

import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentView
import com.ralvato.torvino.app.rome.lite.Modules.MonumentsMap.MonumentsMapActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentsMap.MonumentsMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MonumentsMapTest {

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    /** The all-monuments map, opened by the list's map button. */
    private fun openMap(): MonumentsMapFragment {
        val main = TestSupport.launch(MainActivity::class.java)
        main.findViewById<View>(R.id.mapButton).performClick()
        // followNext returns the activity started by the map button click, and the cast fails if
        // any other screen was started.
        val screen = TestSupport.followNext() as MonumentsMapActivity
        // The idle gives the map screen's delayed work one second to run before its fragment is
        // read.
        TestSupport.idle(1000)
        // After this clear, opened() only sees activities that the test's own taps start.
        shadowOf(TestSupport.app).clearNextStartedActivities() // the main screen's location permission request
        return screen.fragmentManager.findFragmentById(R.id.frameContainer) as MonumentsMapFragment
    }

    /** Marker ids by category source, and the selected ones. */
    private fun markers(map: MonumentsMapFragment) = map.mapboxMap!!.sources.map { it as GeoJsonSource }.associate { it.id to it.features.map { f -> f.id } }
    /**
     * A feature with no "pop_selected" property gives null, which is not true, so it counts as
     * unselected.
     */
    private fun selected(map: MonumentsMapFragment) = map.mapboxMap!!.sources.flatMap { (it as GeoJsonSource).features }
            .filter { it.properties.get("pop_selected")?.asBoolean == true }.map { it.id }

    /**
     * Returns null when nothing was started, otherwise the class name and the "id" extra (0 if
     * absent), for example "...MonumentActivity 1".
     */
    private fun opened() = shadowOf(TestSupport.app).nextStartedActivity?.let { it.component!!.className + " " + it.getIntExtra("id", 0) }

    @Test
    fun everyMonumentIsAMarkerOfItsCategoryWithACardATappedCardIsSelectedAndTappedAgainOpens() {
        val map = openMap()
        // The eight monuments fall into four sources of two features each, one source per
        // category.
        assertEquals(mapOf("my.data.source0" to listOf("1", "2"), "my.data.source1" to listOf("3", "4"),
                "my.data.source2" to listOf("5", "6"), "my.data.source3" to listOf("7", "8")), markers(map))
        // The layer order is not the source order: layer id1 comes before id0.
        assertEquals(listOf("my.layer.id1", "my.layer.id0", "my.layer.id2", "my.layer.id3"), map.mapboxMap!!.layers.map { it.id })
        val cards = map.view.findViewById<RecyclerView>(R.id.recycler)
        // The adapter holds one card per monument, eight in all.
        assertEquals(8, cards.adapter!!.itemCount)
        fun card(position: Int) = cards.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<MonumentView>(R.id.categoryView)
        assertEquals("Colosseum", card(0).title!!.text.toString())

        // The first tap on the Colosseum card selects marker "1", grows the card to the opened
        // height and centres the camera on the Colosseum, so its projected point equals the map
        // view's centre.
        card(0).performClick()
        TestSupport.idle(1000)
        assertEquals(listOf("1"), selected(map))
        assertEquals(map.resources.getDimensionPixelSize(R.dimen.monumentsRecylerMonumentOpened), card(0).height)
        val mapView = map.view.findViewById<MapView>(R.id.mapView)
        val colosseum = map.mapboxMap!!.projection.toScreenLocation(LatLng(41.890210, 12.492231))
        assertEquals(listOf(mapView.width / 2f, mapView.height / 2f), listOf(colosseum.x, colosseum.y))
        assertNull(opened())

        // A second tap on the already selected card starts MonumentActivity with id 1.
        card(0).performClick()
        assertEquals(MonumentActivity::class.java.name + " 1", opened())
    }

    @Test
    fun aMarkerTappedTwiceOpensItsMonument() {
        val map = openMap()
        val mapView = map.view.findViewById<MapView>(R.id.mapView)
        // Projects the Trevi Fountain to the screen and sends a down event and an up event 50 ms
        // apart at the same point, which makes a tap.
        fun tapTrevi() {
            val at = map.mapboxMap!!.projection.toScreenLocation(LatLng(41.900932, 12.483313))
            val time = SystemClock.uptimeMillis()
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
            TestSupport.idle(1000)
        }
        tapTrevi()
        // The first marker tap selects only feature "5" and opens nothing.
        assertEquals(listOf("5"), selected(map))
        assertNull(opened())
        tapTrevi()
        assertEquals(MonumentActivity::class.java.name + " 5", opened())
    }
}
