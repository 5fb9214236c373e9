/*
 * One Robolectric test of choosing a start point for the express tour. Once a location is granted,
 * tapping the position field opens ExpressAddressActivity. Typing "navona" there lists a matching
 * address and a matching monument. Picking a row finishes that screen, and the express screen
 * shows the choice after it resumes.
 */
package com.ralvato.torvino.app.rome.lite

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralvato.torvino.app.rome.lite.Modules.ExpressTour.ExpressTourActivity
import com.ralvato.torvino.app.rome.lite.Modules.ExpressTourAddress.ExpressAddressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartPointTest {

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    @Test
    fun theStartPointOffersTheCurrentLocationMatchingMonumentsAndAddresses_andTheChoiceReturnsToTheExpressTour() {
        // Building through the controller lets the test pause and resume the express screen around
        // the start-point screen.
        val express = Robolectric.buildActivity(ExpressTourActivity::class.java).setup()
        TestSupport.grantAskedLocation(express.get(), 41.8958, 12.4826) // Piazza Venezia
        val field = express.get().findViewById<EditText>(R.id.choosePositionEt)
        field.performClick()
        // Pausing mirrors the express screen going to the background while the start-point screen
        // is open.
        express.pause()
        val startPoint = TestSupport.followNext() as ExpressAddressActivity
        assertEquals(View.VISIBLE, startPoint.findViewById<View>(R.id.headerAddress).visibility)

        startPoint.findViewById<EditText>(R.id.choosePositionEtAddress).setText("navona")
        // The idle gives the lookup of the typed text 800 ms to produce rows.
        TestSupport.idle(800)
        val rows = startPoint.findViewById<RecyclerView>(R.id.recyclerAddress)
        // The address row comes before the monument row.
        assertEquals(listOf("Piazza Navona, Roma RM, Italia", "Piazza Navona"),
                (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.address_title).text.toString() })
        rows.getChildAt(0).performClick()
        TestSupport.idle()
        assertTrue(startPoint.isFinishing)
        // The chosen address shows in the field only after the express screen resumes.
        express.resume()
        assertEquals("Piazza Navona, Roma RM, Italia", field.text.toString())
    }
}
