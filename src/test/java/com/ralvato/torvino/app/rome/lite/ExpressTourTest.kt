/*
 * Runs the express tour flow end to end under Robolectric. It opens the express screen from the
 * new-tour screen and sets the time on its seek bar. It then picks a start point on the address
 * screen and waits for a route. The test checks the route's label, cards, map features and the ids
 * passed to the confirm screen on save. The express controller is paused before the address screen
 * is followed and resumed after that screen finishes, the same order as a real return to it.
 */
package com.ralvato.torvino.app.rome.lite

import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.ralvato.torvino.app.rome.lite.Modules.ConfirmTour.ConfirmTourActivity
import com.ralvato.torvino.app.rome.lite.Modules.ExpressTour.ExpressTourActivity
import com.ralvato.torvino.app.rome.lite.Modules.ExpressTour.ExpressTourFragment
import com.ralvato.torvino.app.rome.lite.Modules.ExpressTourAddress.ExpressAddressActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMap.MonumentsMapAdapter
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentView
import com.ralvato.torvino.app.rome.lite.Modules.TourNew.TourNewActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExpressTourTest {

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    /** A tap on [bar] where [minutes] lie on its 30 to 300 minute scale. */
    private fun tap(bar: SeekBar, minutes: Int) {
        // Maps 30 to 300 minutes linearly onto the padded track, so 60 minutes gives paddingLeft
        // plus 30/270, one ninth, of the track width. The Int product is divided by 270f, so the
        // position keeps its fraction.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * (minutes - 30) / 270f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the same point, at half the bar's height and with zero times, so
            // the bar takes its progress from the tapped spot with no drag in between.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
        }
    }

    @Test
    fun aRouteFromTheStartPointFitsTheChosenTime_showsOnTheMapAndInTheCards_andSaveConfirmsIt() {
        TestSupport.launch(TourNewActivity::class.java).findViewById<View>(R.id.expressCard).performClick()
        // Under Robolectric the card's click only queues the intent, so the express screen is
        // built from that intent to run with its extras; setup() takes it to resumed.
        val express = Robolectric.buildActivity(ExpressTourActivity::class.java, shadowOf(TestSupport.app).nextStartedActivity).setup()
        TestSupport.idle()
        val fragment = express.get().fragmentManager.findFragmentById(R.id.frameContainer) as ExpressTourFragment
        val screen = fragment.view

        // 60 minutes must show as "1 hour"; trim drops any spacing around the label's text.
        tap(screen.findViewById(R.id.seekBar), 60)
        assertEquals("1 hour", screen.findViewById<TextView>(R.id.minuteAmountTV).text.toString().trim())

        screen.findViewById<EditText>(R.id.choosePositionEt).performClick()
        express.pause()
        val startPoint = TestSupport.followNext() as ExpressAddressActivity
        startPoint.findViewById<EditText>(R.id.choosePositionEtAddress).setText("colosseum")
        // Gives the typed query time to produce address rows before the first one is tapped.
        TestSupport.idle(800)
        startPoint.findViewById<RecyclerView>(R.id.recyclerAddress).getChildAt(0).performClick()
        assertTrue(startPoint.isFinishing)
        express.resume()
        assertEquals("Colosseum", screen.findViewById<EditText>(R.id.choosePositionEt).text.toString())

        val save = screen.findViewById<ImageButton>(R.id.saveButton)
        TestSupport.idle(600)
        // The save button's tag turning true is the signal polled here that the route is ready;
        // only after it do the label, cards and map hold the tour.
        TestSupport.waitFor { save.tag == true }
        assertEquals("6 monuments in the tour", screen.findViewById<TextView>(R.id.walkingText).text.toString())
        val cards = screen.findViewById<RecyclerView>(R.id.recyclerExpress)
        assertEquals(listOf("Colosseum", "Roman Forum", "Trevi Fountain", "Spanish Steps", "Pantheon", "Piazza Navona"),
                (cards.adapter as MonumentsMapAdapter).monuments.map { it.name })
        assertEquals("Colosseum", cards.getChildAt(0).findViewById<MonumentView>(R.id.categoryView).title!!.text.toString())
        // Feature ids from every GeoJSON source go into one set, so neither their order nor how
        // they are split across sources affects the check.
        assertEquals(setOf("1", "2", "5", "8", "3", "7"), fragment.mapboxMap!!.sources.flatMap { (it as GeoJsonSource).features }.map { it.id }.toSet())

        save.performClick()
        val confirm = shadowOf(TestSupport.app).nextStartedActivity
        assertEquals(ConfirmTourActivity::class.java.name, confirm.component!!.className)
        // Unlike the map check, the ids are compared position by position, so the tour's order as
        // the cards show it must reach the confirm screen.
        assertArrayEquals(intArrayOf(1, 2, 5, 8, 3, 7), confirm.getIntArrayExtra("monumentsId"))
    }
}
