/*
 * Checks the monument detail screen opened from the Colosseum's card in the main list. The first
 * test grants a location and then checks the monument's texts, colour and image, its walking
 * distance and time, and the like button. It then drags the sliding panel open to a map of four
 * monuments, where a second tap on a card opens that monument, and backs out one step at a time.
 * The second test closes the detail without location access and then fires a provider change on
 * the location manager singleton; only the list, not the closed detail, asks for the permission
 * again. The third test opens the full text from the arrow and closes it.
 */
package com.ralvato.torvino.app.rome.lite

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ralvato.torvino.app.rome.lite.Common.UXClasses.SlidingUpPanelLayout
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMap.MonumentMapFragment
import com.ralvato.torvino.app.rome.lite.Modules.MonumentText.MonumentTextActivity
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentView
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Modules.LocationManager.C4ALocationManager
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp") // tall enough to lay out every card of the list
class MonumentDetailTest {

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    /** The detail of the Colosseum, opened from its card in the monuments list. */
    private fun openColosseum(main: MainActivity): MonumentActivity {
        // Idles so the list's cards are laid out before the Colosseum's card is looked up.
        TestSupport.idle(300)
        TestSupport.monumentCard(main.findViewById(R.id.monumentsRecyclerView), "Colosseum").performClick()
        return TestSupport.followNext() as MonumentActivity
    }

    /** A finger drag on [view] from [fromY] to [toY] (view coordinates) in ten moves. */
    private fun drag(view: View, fromY: Float, toY: Float) {
        val start = SystemClock.uptimeMillis()
        // y moves linearly from fromY to toY over ten steps 10 ms apart, at a quarter of the
        // width, idling after each event so the view handles it before the next one.
        fun touch(action: Int, step: Int) = view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10L, action,
                view.width / 4f, fromY + (toY - fromY) * step / 10, 0)).also { TestSupport.idle() }
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 10)
        // Two seconds let the panel's settle animation reach its final state.
        TestSupport.idle(2000)
    }

    @Test
    fun detailShowsTheMonumentItsWalkingDistanceLikesAndItsPanelMapsTheNearestFourThenBackCollapsesAndCloses() {
        val main = TestSupport.launch(MainActivity::class.java)
        // Location is granted before the detail opens so it can work out a walking distance.
        TestSupport.grantAskedLocation(main, 41.899163, 12.473074) // Piazza Navona
        val detail = openColosseum(main)
        val colosseum = StorageProvider.getInstance().getMonument(1)
        assertEquals("Colosseum", detail.monumentName.text.toString())
        assertEquals(colosseum.description, detail.monumentDescription.text.toString())
        assertEquals("Monuments", detail.navigationTitle.text.toString())
        assertEquals(colosseum.category.color, (detail.stripeView.background as ColorDrawable).color)
        assertTrue((detail.monumentImage.drawable as BitmapDrawable).bitmap.sameAs(colosseum.image))
        // the walking distance and time of the distance stand-in (the distance shows in the walking label)
        TestSupport.waitFor { detail.walkingLayout.visibility == View.VISIBLE }
        assertEquals("1.9 km", detail.walkingTextView.text.toString())
        assertEquals("22 mins", detail.distanceTextView.text.toString())

        detail.likeButton.performClick()
        assertTrue(StorageProvider.getInstance().getMonument(1).starred)
        // The button's image is now the selected heart resource.
        assertEquals(R.drawable.heartbuttonselected, shadowOf(detail.likeButton.drawable).createdFromResId)

        val panel = detail.slidePanelLayout
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.panelState)
        // Starts 20 px below the top of the panel's second child and drags up to y = 10, near the
        // top.
        drag(panel, panel.getChildAt(1).top + 20f, 10f)
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.panelState)
        val map = detail.fragmentManager.findFragmentById(R.id.frameContainer) as MonumentMapFragment
        assertTrue(map.view.isShown)
        // Features are compared source by source, so both how the ids are grouped and the order of
        // the sources count, including a last source with no feature.
        assertEquals(listOf(listOf("3"), listOf("1", "2"), listOf("5"), listOf()), map.mapboxMap!!.sources.map { (it as GeoJsonSource).features.map { f -> f.id } })
        val cards = map.recyclerView!!
        fun card(position: Int): MonumentView {
            // Scrolls first, because a card off screen has no view holder and the !! would throw.
            cards.scrollToPosition(position)
            TestSupport.idle()
            return cards.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.categoryView)
        }
        assertEquals(listOf("Colosseum", "Roman Forum", "Trevi Fountain", "Pantheon"), (0..3).map { card(it).title!!.text.toString() })
        // a second tap on another monument's card opens it
        shadowOf(TestSupport.app).clearNextStartedActivities()
        card(2).performClick()
        TestSupport.idle(1000)
        // The first tap on the Trevi Fountain card starts nothing.
        assertNull(shadowOf(TestSupport.app).nextStartedActivity)
        card(2).performClick()
        // The second tap opens Trevi Fountain, id 5.
        assertEquals(5, shadowOf(TestSupport.app).nextStartedActivity.getIntExtra("id", 0))

        // With the panel expanded, the first back only collapses it; the detail finishes on the
        // second.
        detail.onBackPressed()
        TestSupport.idle(2000)
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.panelState)
        assertFalse(detail.isFinishing)
        detail.onBackPressed()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun withoutLocationAccessAProviderChangeAfterTheDetailClosesAsksTheListAgainNotTheClosedDetail() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Keeps the permission request made when the list started, to tell a later request from
        // it.
        val asked = shadowOf(main.get()).lastRequestedPermission
        val detail = openColosseum(main.get())
        detail.onBackPressed()
        assertTrue(detail.isFinishing)
        main.pause().resume()
        // Reads the manager's private static instance by reflection; the null receiver is allowed
        // because the field is static.
        val manager = C4ALocationManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as C4ALocationManager
        // A status change of the "gps" provider, sent after the detail has closed.
        manager.onStatusChanged("gps", 0, null)
        assertNull(shadowOf(detail).lastRequestedPermission)
        // A request object different from the first shows the list asked again.
        assertNotSame(asked, shadowOf(main.get()).lastRequestedPermission)
    }

    @Test
    fun theArrowOpensTheFullTextWhichBackCloses() {
        val detail = openColosseum(TestSupport.launch(MainActivity::class.java))
        detail.findViewById<View>(R.id.showTextArrow).performClick()
        val text = TestSupport.followNext() as MonumentTextActivity
        assertEquals("Colosseum", text.findViewById<TextView>(R.id.monumentName).text.toString())
        assertEquals(StorageProvider.getInstance().getMonument(1).description, text.findViewById<TextView>(R.id.monumentDescription).text.toString())
        text.findViewById<View>(R.id.backButton).performClick()
        // Gives the text screen time to handle its back button before it is checked as finishing.
        TestSupport.idle(300)
        assertTrue(text.isFinishing)
    }
}
