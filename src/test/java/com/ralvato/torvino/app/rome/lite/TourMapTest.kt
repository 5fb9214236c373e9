/*
 * Checks the first time a user tour is opened on its map. setUp gives a fresh process with
 * imported content and a bought app. The test stores a tour, waits for its map data, opens
 * TourActivity and taps the map button. That tap shows a progress dialog while the route is
 * computed, then starts TourMapActivity, whose TourMapFragment is read for its markers, cards and
 * route layer. A second tap must go straight to the map.
 */
package com.ralvato.torvino.app.rome.lite

import android.content.Intent
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.ralvato.torvino.app.rome.lite.Common.UXClasses.SlidingUpPanelLayout.PanelState
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMap.MonumentsMapAdapter
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentView
import com.ralvato.torvino.app.rome.lite.Modules.TourMain.TourActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourMap.TourMapActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourMap.TourMapFragment
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import dmax.dialog.SpotsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TourMapTest {

    private val store get() = StorageProvider.instance

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
        // A bought app's state (buying through InAppActivity and the billing stand-in is the purchase job's).
        store.appIsFree()
        store.appBought()
    }

    @Test
    fun theFirstMapOpenComputesAndStoresTheRouteThenShowsNumberedMarkersCardsAndTheRouteLine() {
        val id = store.newTour("Vatican and Forum", listOf(4, 1, 2).map { store.getMonument(it) }).id
        // mapData is still empty right after newTour in this flow, so the test polls until it is
        // filled before opening the screen.
        TestSupport.waitFor { store.getTour(id).mapData.isNotEmpty() }
        val screen = TestSupport.launch(TourActivity::class.java, Intent(TestSupport.app, TourActivity::class.java).putExtra("id", id))
        screen.slidePanelLayout.panelState = PanelState.EXPANDED
        TestSupport.idle(2000)

        screen.mapbutton.performClick()
        // The dialog is captured right after the tap so it can be compared with whatever the
        // second tap leaves as the latest dialog.
        val progress = ShadowDialog.getLatestDialog() as SpotsDialog
        assertTrue(progress.isShowing)
        TestSupport.waitFor { !progress.isShowing }
        val tour = store.getTour(id)
        assertTrue(tour.isCalculated)
        // Computing the route reorders the stored stops 4, 1, 2 into 4, 2, 1, and mapData then
        // equals the tour's own GeoJSON.
        assertEquals(listOf(4, 2, 1), tour.monuments.map { it.id })
        assertEquals(tour.getGeoJsonDataString(), tour.mapData)

        val map = TestSupport.followNext() as TourMapActivity
        TestSupport.idle(1000)
        val fragment = map.fragmentManager.findFragmentById(R.id.frameContainer) as TourMapFragment
        val markers = fragment.mapboxMap!!.sources.flatMap { (it as GeoJsonSource).features }
        // Marker ids are monument ids, and position is each monument's 1-based place in the new
        // order: 4 is first, 2 is second and 1 is third.
        assertEquals(mapOf("4" to 1, "2" to 2, "1" to 3), markers.associate { it.id to it.properties.get("position").asInt })
        val cards = fragment.recyclerView!!
        assertEquals(listOf("St. Peter's Basilica", "Roman Forum", "Colosseum"), (cards.adapter as MonumentsMapAdapter).monuments.map { it.name })
        assertEquals("St. Peter's Basilica", cards.getChildAt(0).findViewById<MonumentView>(R.id.categoryView).title!!.text.toString())
        // Only one annotation shape layer, the route line, may be drawn.
        assertEquals(1, fragment.mapboxMap!!.layers.count { it.id.startsWith("com.mapbox.annotations.shape") })

        // The tour is now calculated, so this tap starts TourMapActivity at once, and the latest
        // dialog is still the first one.
        screen.mapbutton.performClick()
        assertEquals(TourMapActivity::class.java.name, shadowOf(TestSupport.app).nextStartedActivity.component!!.className)
        assertSame(progress, ShadowDialog.getLatestDialog())
    }
}
