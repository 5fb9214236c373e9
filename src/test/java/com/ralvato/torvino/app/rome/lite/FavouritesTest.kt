/*
 * Checks the favourites tab, where starred monuments and tours fill two pages of a pager switched
 * by category chips. The first test stars items through the storage singleton before opening the
 * tab. It then checks the chips' selection and colours, both after a chip click and after a finger
 * swipe back. It also checks where each card leads in the free app. The second test checks both
 * empty states, then stars a monument while another tab is shown to see that returning to
 * favourites reloads it.
 */
package com.ralvato.torvino.app.rome.lite

import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.ralvato.torvino.app.rome.lite.Modules.InApp.InAppActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentView
import com.ralvato.torvino.app.rome.lite.Modules.Tours.View.ToursCategoryView
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.View.TourView
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import cz.kinst.jakub.view.SimpleStatefulLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {

    /**
     * Starring goes straight through this shared store, which is what the favourites pages read
     * when they load.
     */
    private val store = StorageProvider.instance

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    /**
     * Robolectric hands out each queued start once, so every call reads the next launch after the
     * previous one.
     */
    private fun started() = shadowOf(TestSupport.app).nextStartedActivity

    @Test
    fun starredMonumentsAndToursShowOnTwoPagesSwitchedByChipsAndSwipingAndOpenAsElsewhere() {
        store.setStarred(true, store.getMonument(1))
        store.setStarred(true, store.getMonument(2))
        store.setStarred(true, store.getPresettedTours().first())
        val main = TestSupport.openFavourites()
        val pager = main.findViewById<ViewPager>(R.id.pager)
        val chips = main.findViewById<RecyclerView>(R.id.categoryRecyclerView)
        fun chip(i: Int) = chips.getChildAt(i).findViewById<ToursCategoryView>(R.id.categoryView)
        assertEquals(listOf("Monuments", "Tour"), listOf(chip(0).categoryTitle!!.text, chip(1).categoryTitle!!.text))
        // A card is a MonumentView on the monuments page and a TourView on the tours page; the
        // cast to TourView throws if it is neither.
        fun title(page: Int, row: Int) = TestSupport.favouriteCard(main, page, row).let { (it as? MonumentView)?.title ?: (it as TourView).title }!!.text
        assertEquals(listOf("Colosseum", "Roman Forum", "Ancient Rome"), listOf(title(0, 0), title(0, 1), title(1, 0)))

        chip(1).performClick()
        TestSupport.idle()
        assertEquals(1, pager.currentItem)
        // Selection follows the pager, so after the chip click only the tours chip is selected.
        assertEquals(listOf(false, true), listOf(chip(0).isSelectedState, chip(1).isSelectedState))
        // The selected chip is filled with its category's colour and the unselected one with
        // colorPrimary.
        assertEquals(listOf(ContextCompat.getColor(main, R.color.colorPrimary), chip(1).category.color), listOf(chip(0), chip(1)).map { (it.background as GradientDrawable).color!!.defaultColor })
        // A finger swipe to the right brings back the monuments page and its chip.
        val time = SystemClock.uptimeMillis()
        // Events are 20 ms apart and x runs from 10% of the width at step 0 to 90% at step 8, so
        // the finger moves right across 80% of the pager, toward the previous page.
        fun touch(action: Int, step: Int) = pager.dispatchTouchEvent(
                MotionEvent.obtain(time, time + step * 20, action, pager.width * (0.1f + 0.1f * step), pager.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..7) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 8)
        // Lets the pager's settle scroll finish before its page is read.
        TestSupport.idle(1000)
        assertEquals(0, pager.currentItem)
        assertEquals(listOf(true, false), listOf(chip(0).isSelectedState, chip(1).isSelectedState))

        // The free app opens a free monument, and the purchase screen for a locked one and for a tour.
        TestSupport.favouriteCard(main, 0, 0).performClick()
        // Colosseum, id 1, is free and opens its detail with that id; the 0 default shows up as a
        // failure if the extra is absent.
        started().let { assertEquals(MonumentActivity::class.java.name, it.component!!.className); assertEquals(1, it.getIntExtra("id", 0)) }
        TestSupport.favouriteCard(main, 0, 1).performClick()
        // Roman Forum is not free in this app, so its card leads to the purchase screen, as the
        // tour card does too.
        assertEquals(InAppActivity::class.java.name, started().component!!.className)
        TestSupport.favouriteCard(main, 1, 0).performClick()
        assertEquals(InAppActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun bothPagesShowTheirEmptyStateUntilSomethingIsStarredAndReloadOnReturningToTheTab() {
        val main = TestSupport.openFavourites()
        // Looked up again on each call, so the checks after the tab switch read the pages shown
        // then.
        fun pages() = (0..1).map { TestSupport.favouritePage(main, it) }
        for (page in pages()) {
            assertEquals(View.VISIBLE, page.findViewById<SimpleStatefulLayout>(R.id.stateful_layout).emptyView.visibility)
            assertEquals(View.GONE, page.findViewById<View>(R.id.monumentsRecyclerView).visibility)
        }
        // Starring Trevi Fountain while the tab is open does not count on its own; leaving for the
        // monuments tab and coming back is what makes the monuments page reload.
        store.setStarred(true, store.getMonument(5))
        main.findViewById<View>(R.id.navigation_monument).performClick()
        TestSupport.idle(1000)
        main.findViewById<View>(R.id.navigation_favourites).performClick()
        TestSupport.idle()
        val (monuments, tours) = pages()
        assertEquals(View.GONE, monuments.findViewById<SimpleStatefulLayout>(R.id.stateful_layout).emptyView.visibility)
        assertEquals("Trevi Fountain", (TestSupport.favouriteCard(main, 0, 0) as MonumentView).title!!.text)
        // Only a monument was starred, so the tours page stays empty.
        assertEquals(View.VISIBLE, tours.findViewById<SimpleStatefulLayout>(R.id.stateful_layout).emptyView.visibility)
    }
}
