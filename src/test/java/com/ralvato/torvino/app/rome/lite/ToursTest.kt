/*
 * Covers both pages of the Tours tab and the three-screen flow that names and saves a new tour.
 * setUp gives a fresh process with imported content. Unlike the other tour tests, it leaves the
 * app free, so opening a tour leads to InAppActivity. Cards are compared as flat text built by
 * text, and stored tours are read back through StorageProvider.
 */
package com.ralvato.torvino.app.rome.lite

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ralvato.torvino.app.rome.lite.Modules.ConfirmTour.ConfirmTourActivity
import com.ralvato.torvino.app.rome.lite.Modules.InApp.InAppActivity
import com.ralvato.torvino.app.rome.lite.Modules.TargetTour.TargetTourActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourNew.TourNewActivity
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.View.TourView
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ToursTest {

    private val store get() = StorageProvider.instance

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    /**
     * Joins a card's title, progress and stop count with spaces, e.g. "Ancient Rome 0/3 3 stops":
     * 0 of 3 stops visited, 3 stops in all.
     */
    private fun text(card: TourView) = "${card.title!!.text} ${card.categoryTitle!!.text} ${card.distanceText!!.text}"

    @Test
    fun suggestedShowsThePresetToursMyToursTheUsersAndTheHeartStarsATour() {
        store.newTour("Evening walk", listOf(store.getMonument(5), store.getMonument(8)))
        // The tab is opened only after the new tour's map data is filled, so the my-tours page
        // lists it.
        TestSupport.waitFor { store.getUserTours().single().mapData.isNotEmpty() }

        val pager = TestSupport.openToursTab()
        val suggested = TestSupport.tourCards(pager, 0)
        assertEquals(listOf("Ancient Rome 0/3 3 stops", "Baroque Rome 0/4 4 stops", "Squares of Rome 0/3 3 stops"), suggested.map { text(it) })
        // The second preset card shows the image of monument 5.
        assertTrue((suggested[1].imageView!!.drawable as BitmapDrawable).bitmap.sameAs(store.getMonument(5).image))
        assertEquals(listOf("Evening walk 0/2 2 stops"), TestSupport.tourCards(pager, 1).map { text(it) })

        suggested[1].likeButton!!.performClick()
        // The heart stars only the tapped tour, and its button switches to the selected drawable.
        assertEquals(listOf(false, true, false), store.getPresettedTours().map { it.starred })
        assertEquals(R.drawable.cardfavouriteselected, shadowOf(suggested[1].likeButton!!.drawable).createdFromResId)

        // The app starts free: a tour opens the purchase screen.
        suggested[1].performClick()
        assertEquals(InAppActivity::class.java.name, shadowOf(TestSupport.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun confirmSavesTheTourWithItsRouteOnceNamedWithThreeCharactersClosesItsBuildersAndListsItInMyTours() {
        // All three builder screens are launched first, so the test can check that a confirmed
        // save finishes every one of them.
        val newTour = TestSupport.launch(TourNewActivity::class.java)
        val target = TestSupport.launch(TargetTourActivity::class.java)
        val confirm = TestSupport.launch(ConfirmTourActivity::class.java,
                Intent(TestSupport.app, ConfirmTourActivity::class.java).putExtra("monumentsId", intArrayOf(4, 1, 2)))
        // monumentsId carries the stops in the chosen order, and the title counts them: three ids
        // give "It has 3 stops".
        assertEquals("Name your tour\nIt has 3 stops", confirm.findViewById<TextView>(R.id.popupTitle).text.toString())

        val name = confirm.findViewById<EditText>(R.id.insertTextEdit)
        val done = confirm.findViewById<Button>(R.id.doneButton)
        name.setText("St")
        // A two-character name, "St", is refused, and the screen stays open.
        done.performClick()
        assertFalse(confirm.isFinishing)
        name.setText("St. Peter and the Forum")
        done.performClick()
        TestSupport.idle()
        assertTrue(confirm.isFinishing && target.isFinishing && newTour.isFinishing)

        TestSupport.waitFor { store.getUserTours().single().mapData.isNotEmpty() }
        val saved = store.getUserTours().single()
        // The saved tour keeps the order given in the intent, 4, 1, 2, and its mapData equals its
        // own GeoJSON.
        assertEquals(listOf(4, 1, 2), saved.monuments.map { it.id })
        assertEquals(saved.getGeoJsonDataString(), saved.mapData)
        // The new tour is listed on page 1 of the Tours tab, the user's own tours.
        assertEquals(listOf("St. Peter and the Forum 0/3 3 stops"), TestSupport.tourCards(TestSupport.openToursTab(), 1).map { text(it) })
    }
}
