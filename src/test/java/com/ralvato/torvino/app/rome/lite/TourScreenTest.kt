/*
 * Exercises TourActivity on the first preset tour. Each test starts from a fresh process with
 * imported content and a bought app, then opens the screen by intent or from the Tours tab. The
 * tests move the device with TestSupport.giveLocation and run the main looper so the app sees each
 * fix. Checks read the screen's views, the Tour record through StorageProvider, and the intents
 * the app started, which started pops from Robolectric's queue.
 */
package com.ralvato.torvino.app.rome.lite

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourImages.TourImagesActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourMain.TourActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourMap.TourMapActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourStop.TourStopActivity
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Tour
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TourScreenTest {

    private val store get() = StorageProvider.instance

    /** "Ancient Rome": Colosseum, Roman Forum, Pantheon. */
    private val tour: Tour get() = store.getPresettedTours()[0]

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
        // A bought app's state (buying through InAppActivity and the billing stand-in is the purchase job's).
        store.appIsFree()
        store.appBought()
    }

    private fun openTour(): TourActivity =
            TestSupport.launch(TourActivity::class.java, Intent(TestSupport.app, TourActivity::class.java).putExtra("id", tour.id))

    /**
     * Pops started intents until one names type. Intents popped before it are dropped, and null
     * comes back once the queue is empty, so a null means no such start is left after the earlier
     * pops.
     */
    private fun started(type: Class<*>): Intent? =
            generateSequence { shadowOf(TestSupport.app).nextStartedActivity }.firstOrNull { it.component?.className == type.name }

    @Test
    fun aTourStartedFromTheToursTabHearsEachFixMarksTheStopsWalkedToAndComesBackFromItsMap_likeAndTheStopListOpenAMonument() {
        val main = TestSupport.launch(MainActivity::class.java)
        // This first fix answers the permission request that MainActivity made on launch.
        TestSupport.grantAskedLocation(main, 41.899163, 12.473074) // Piazza Navona
        TestSupport.idle(300)
        val tours = TestSupport.openToursTab(main)
        // A minute passes on the looper's clock before each new fix given in this test.
        TestSupport.idle(60_000)
        TestSupport.giveLocation(41.9010, 12.5016) // at Roma Termini, while the Tours tab is shown
        TestSupport.idle(300)
        TestSupport.tourCards(tours, 0)[0].performClick()
        // The controller is kept, not only the activity, so the screen can later be paused,
        // stopped, restarted and resumed around the map visit.
        val controller = Robolectric.buildActivity(TourActivity::class.java, shadowOf(TestSupport.app).nextStartedActivity).setup()
        val screen = controller.get()
        assertEquals("Ancient Rome", screen.monumentName.text.toString())
        assertEquals("3 stops", screen.monumentDescription.text.toString())
        // The header image is that of the first stop, monument 1.
        assertTrue((screen.monumentImage.drawable as BitmapDrawable).bitmap.sameAs(store.getMonument(1).image))
        // The walking info appears only later, so the test polls for it; the values asserted next
        // run from the Termini fix to stop 1.
        TestSupport.waitFor { screen.walkingLayout.visibility == View.VISIBLE }
        assertEquals("1.4 km", screen.walkingTextView.text.toString())
        assertEquals("17 mins from stop 1°", screen.distanceTextView.text.toString())

        screen.likeButton.performClick()
        assertTrue(tour.starred)
        screen.playButton.performClick()
        assertTrue(tour.isPlaying)
        TestSupport.idle(60_000)
        TestSupport.giveLocation(41.890210, 12.492231) // walked to the Colosseum
        // Reaching a stop marks it visited and moves the distance text on to the next stop, so
        // after the Forum stops 1 and 2 are visited.
        TestSupport.waitFor { screen.distanceTextView.text.endsWith("from stop 2°") }
        TestSupport.idle(60_000)
        TestSupport.giveLocation(41.892464, 12.485325) // then to the Roman Forum
        TestSupport.waitFor { screen.distanceTextView.text.endsWith("from stop 3°") }
        assertEquals(listOf(1, 2), tour.visitedMonuments.map { it.id })

        // the first map open computes the route; back from the map, the tour screen shows again
        screen.mapbutton.performClick()
        TestSupport.waitFor { tour.isCalculated }
        // The tour screen is paused and stopped before the map is followed, then restarted after
        // back, replaying the lifecycle the system runs while another activity covers it.
        controller.pause().stop()
        (TestSupport.followNext() as TourMapActivity).onBackPressed()
        controller.restart().resume()
        TestSupport.idle()
        // Once back, the screen must still be open with its header intact, and the play button now
        // stops the tour.
        assertFalse(screen.isFinishing)
        assertEquals("3 stops", screen.monumentDescription.text.toString())
        screen.playButton.performClick()
        assertFalse(tour.isPlaying)

        val stops = screen.findViewById<RecyclerView>(R.id.listRecyclerView)
        // All three stops are laid out; tapping the third must start MonumentActivity with id 3.
        assertEquals(3, stops.childCount)
        stops.getChildAt(2).performClick()
        val monument = started(MonumentActivity::class.java)!!
        assertEquals(3, monument.getIntExtra("id", 0))
    }

    @Test
    fun reachingTheLastStopMarksItVisitedOnceAndTheWalkedTourStillOpens() {
        val walked = tour
        // The tour is playing with stops 1 and 2 already visited. The Termini fix then answers the
        // screen's own permission request, and the Pantheon fix reaches stop 3.
        store.setPlaying(walked)
        walked.monuments.take(2).forEach { store.setVisitedMonument(it, walked) }
        val screen = openTour()
        TestSupport.grantAskedLocation(screen, 41.9010, 12.5016) // at Roma Termini
        TestSupport.giveLocation(41.898614, 12.476869) // walked to the Pantheon
        TestSupport.idle()
        // Stop 3 is added once, after the first two, in stop order.
        assertEquals(listOf(1, 2, 3), tour.visitedMonuments.map { it.id })
        assertFalse(screen.isFinishing)
        // A second TourActivity for the fully walked tour still opens and fills its header.
        assertEquals("3 stops", openTour().monumentDescription.text.toString())
    }

    @Test
    fun backOnAWalkingTourAsksToPauseOrClearAndEitherClosesIt_backOnAPausedTourClosesIt() {
        // The tour is playing with one visited stop, so back starts TourStopActivity instead of
        // closing the screen.
        store.setPlaying(tour)
        store.setVisitedMonument(tour.monuments[0], tour)

        var screen = openTour()
        screen.onBackPressed()
        var stop = TestSupport.followNext() as TourStopActivity
        // Back on the stop screen does nothing; only its buttons decide.
        stop.onBackPressed()
        assertFalse(stop.isFinishing)
        stop.findViewById<Button>(R.id.closeButton).performClick()
        TestSupport.idle()
        assertTrue(stop.isFinishing && screen.isFinishing)
        // Close finishes both screens and clears the visited stops.
        assertTrue(tour.visitedMonuments.isEmpty())

        screen = openTour()
        screen.onBackPressed()
        stop = TestSupport.followNext() as TourStopActivity
        stop.findViewById<Button>(R.id.pauseButton).performClick()
        TestSupport.idle()
        assertTrue(stop.isFinishing && screen.isFinishing)
        // Pause finishes both screens and leaves the tour no longer playing.
        assertFalse(tour.isPlaying)

        screen = openTour()
        screen.onBackPressed()
        TestSupport.idle()
        // Once the tour is paused, back closes the screen directly and starts no TourStopActivity.
        assertNull(started(TourStopActivity::class.java))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun tourImagesPageThroughTheMonumentImagesCaptionedPositionTotalAndName() {
        // The button with id downloadButton opens TourImagesActivity for this tour.
        openTour().findViewById<Button>(R.id.downloadButton).performClick()
        val images = TestSupport.followNext() as TourImagesActivity
        TestSupport.idle(300)
        val pager = images.findViewById<ViewPager>(R.id.pager)
        val caption = images.findViewById<TextView>(R.id.positionText)
        // There is one page per stop, and the caption reads position/total | name.
        assertEquals(3, pager.adapter!!.count)
        assertEquals("1/3 | Colosseum", caption.text.toString())
        pager.currentItem = 2
        TestSupport.idle()
        assertEquals("3/3 | Pantheon", caption.text.toString())
        // After the move to item 2, the pager's last child is read as the third page, and its
        // image must be monument 3's.
        val page = pager.getChildAt(pager.childCount - 1).findViewById<ImageView>(R.id.pager_bakground_image)
        assertTrue((page.drawable as BitmapDrawable).bitmap.sameAs(store.getMonument(3).image))
    }
}
