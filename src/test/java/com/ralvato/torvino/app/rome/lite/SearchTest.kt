/*
 * Robolectric tests of search. The test first checks that each tab's search control opens
 * SearchActivity. It then checks that typed text lists matching monuments and tours under two
 * counted headers, that hearts and tour favourites write to storage, that a tap opens the
 * monument, and that close clears everything. The results helper idles and turns each laid-out row
 * into its header text or its card title.
 */
package com.ralvato.torvino.app.rome.lite

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentView
import com.ralvato.torvino.app.rome.lite.Modules.Search.SearchActivity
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp") // tall enough to lay out every result
class SearchTest {

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    /**
     * Robolectric's nextStartedActivity takes the intent off the queue, so each call sees a new
     * start or null.
     */
    private fun opened() = shadowOf(TestSupport.app).nextStartedActivity?.component?.className

    /** The section headers and result names, in list order. */
    private fun results(search: SearchActivity): List<String> {
        TestSupport.idle()
        val list = search.findViewById<RecyclerView>(R.id.monumentsRecyclerView)
        // mapNotNull skips positions that are not laid out and rows that have neither a header nor
        // a card title.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }.mapNotNull {
            val card = it.findViewById<View>(R.id.categoryView)
            // A header Button is checked first, then a monument card's title, then a tour card's
            // title.
            it.findViewById<Button>(R.id.header_title)?.text ?: (card as? MonumentView)?.title?.text ?: (card as? TourView)?.title?.text
        }.map { it.toString() }
    }

    @Test
    fun searchFromEachTabListsTheMonumentsAndToursWhoseNamesContainTheTextInTwoSections() {
        val main = TestSupport.launch(MainActivity::class.java)
        shadowOf(TestSupport.app).clearNextStartedActivities() // the location permission request
        TestSupport.idle(1000)
        main.findViewById<View>(R.id.searchButton).performClick()
        assertEquals(SearchActivity::class.java.name, opened())
        // The tour and favourites tabs use a control with id search, not the main tab's
        // searchButton.
        for (tab in listOf(R.id.navigation_tour, R.id.navigation_favourites)) {
            main.findViewById<View>(tab).performClick()
            TestSupport.idle()
            main.findViewById<View>(R.id.search).performClick()
            assertEquals(SearchActivity::class.java.name, opened())
        }

        val search = TestSupport.launch(SearchActivity::class.java)
        // An empty query still shows both headers, each with a count of 0.
        assertEquals(listOf("Monuments (0)", "Tour (0)"), results(search))
        search.findViewById<EditText>(R.id.searchEdit).setText("rom")
        // Matching ignores case: "rom" finds "Roman Forum" and three tours containing "Rome".
        assertEquals(listOf("Monuments (1)", "Roman Forum", "Tour (3)", "Ancient Rome", "Baroque Rome", "Squares of Rome"), results(search))
        search.findViewById<EditText>(R.id.searchEdit).setText("co")
        assertEquals(listOf("Monuments (1)", "Colosseum", "Tour (0)"), results(search))

        val colosseum = TestSupport.monumentCard(search.findViewById(R.id.monumentsRecyclerView), "Colosseum")
        colosseum.likeButton!!.performClick()
        assertTrue(StorageProvider.getInstance().getMonument(1).starred)
        assertEquals(R.drawable.cardfavouriteselected, shadowOf(colosseum.likeButton!!.drawable).createdFromResId)
        colosseum.likeButton!!.performClick()
        assertFalse(StorageProvider.getInstance().getMonument(1).starred)
        val tour = StorageProvider.getInstance().getTours("Ancient Rome").single()
        // The tour is starred through the presenter directly, with no tour card tap.
        search.presenter!!.didSelectFavouriteCardWithTour(tour)
        assertTrue(StorageProvider.getInstance().getTour(tour.id).starred)

        // Tapping the Colosseum result opens MonumentActivity with id 1.
        colosseum.performClick()
        val detail = shadowOf(TestSupport.app).nextStartedActivity
        assertEquals(MonumentActivity::class.java.name, detail.component!!.className)
        assertEquals(1, detail.getIntExtra("id", 0))

        // Close empties the results back to two zero-count headers.
        search.findViewById<View>(R.id.closeButton).performClick()
        assertEquals(listOf("Monuments (0)", "Tour (0)"), results(search))
    }
}
