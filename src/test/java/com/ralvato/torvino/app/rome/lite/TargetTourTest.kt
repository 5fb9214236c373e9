/*
 * Robolectric tests of picking monuments for a custom tour on TargetTourActivity and
 * ExpressTargetTourActivity. The helpers read laid-out rows after idling, find picked rows by
 * their targettourflag drawable, and click a category chip after scrolling it into view. count
 * reads the walking text, and confirmed returns the monumentsId extra only when
 * ConfirmTourActivity was started. The tests show that save needs two to eight picks, that picks
 * survive chip and search changes and a new location fix, and that a tour started from favourites
 * begins with the starred monuments picked.
 */
package com.ralvato.torvino.app.rome.lite

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.ralvato.torvino.app.rome.lite.Modules.ConfirmTour.ConfirmTourActivity
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentCategoryAdapter
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentView
import com.ralvato.torvino.app.rome.lite.Modules.TargetTour.ExpressTargetTourActivity
import com.ralvato.torvino.app.rome.lite.Modules.TargetTour.TargetTourActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourNew.TourNewActivity
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TargetTourTest {

    private val store get() = StorageProvider.instance

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    private fun rows(screen: Activity): List<MonumentView> {
        TestSupport.idle()
        val list = screen.findViewById<RecyclerView>(R.id.monumentsRecyclerView)
        // Reads childCount, so only rows that are laid out count.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<MonumentView>(R.id.categoryView) }
    }

    /**
     * single throws unless exactly one row has that name.
     */
    private fun row(screen: Activity, name: String) = rows(screen).single { it.title!!.text == name }

    private fun picked(screen: Activity) = rows(screen).filter { shadowOf(it.targetSelection!!.drawable).createdFromResId == R.drawable.targettourflag }.map { it.title!!.text.toString() }

    private fun chip(screen: Activity, category: MonumentCategory) {
        val chips = screen.findViewById<RecyclerView>(R.id.categoryRecyclerView)
        // The chip is scrolled to first because findViewHolderForAdapterPosition returns null for
        // a position that is not laid out.
        val index = (chips.adapter as MonumentCategoryAdapter).categories.indexOf(category)
        chips.scrollToPosition(index)
        TestSupport.idle(100)
        chips.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    private fun count(screen: Activity) = screen.findViewById<TextView>(R.id.walkingText).text.toString()

    /**
     * takeIf gives null when the next start is any other screen; reading it also takes the start
     * off the queue.
     */
    private fun confirmed(): IntArray? = shadowOf(TestSupport.app).nextStartedActivity
            ?.takeIf { it.component?.className == ConfirmTourActivity::class.java.name }?.getIntArrayExtra("monumentsId")

    @Test
    fun pickingTwoMonumentsWithTheCategoryChipsAndSearchEnablesSaveWhichPassesThemToConfirm() {
        // The target card on the new-tour screen opens TargetTourActivity.
        TestSupport.launch(TourNewActivity::class.java).findViewById<View>(R.id.targetCard).performClick()
        val screen = TestSupport.followNext() as TargetTourActivity
        val save = screen.findViewById<ImageButton>(R.id.saveButton)
        chip(screen, MonumentCategory.churches)
        assertEquals(listOf("Pantheon", "St. Peter's Basilica").sorted(), rows(screen).map { it.title!!.text.toString() }.sorted())
        row(screen, "Pantheon").performClick()
        assertEquals("1 monuments in the tour", count(screen))
        save.performClick()
        // With one pick, save starts nothing.
        assertNull(confirmed())

        chip(screen, MonumentCategory.bridgesFountains)
        screen.findViewById<ImageButton>(R.id.searchButton).performClick()
        screen.findViewById<EditText>(R.id.searchEdit).setText("trevi")
        row(screen, "Trevi Fountain").performClick()
        assertEquals("2 monuments in the tour", count(screen))
        save.performClick()
        // Pantheon (3) and the Trevi Fountain (5) are passed in the order they were picked.
        assertArrayEquals(intArrayOf(3, 5), confirmed())
    }

    @Test
    fun saveNeedsTwoToEightPicks_andAPickStaysPickedAcrossCategoryChanges() {
        val screen = TestSupport.launch(TargetTourActivity::class.java)
        val save = screen.findViewById<ImageButton>(R.id.saveButton)
        val categories = listOf(MonumentCategory.monuments, MonumentCategory.churches, MonumentCategory.bridgesFountains, MonumentCategory.squareBuilding)
        chip(screen, categories[0])
        // Two Monuments rows, then every row of the other three categories: 2 + 2 + 2 + 2 = 8
        // picks.
        rows(screen)[0].performClick()
        assertEquals("1 monuments in the tour", count(screen))
        save.performClick()
        assertNull(confirmed())
        rows(screen)[1].performClick()
        categories.drop(1).forEach { chip(screen, it); rows(screen).forEach { row -> row.performClick() } }
        assertEquals("8 monuments in the tour", count(screen))
        save.performClick()
        // Eight picks are accepted, so eight is inside the allowed range.
        assertEquals(8, confirmed()!!.size)

        chip(screen, categories[0])
        // Back on the Monuments chip, its two earlier picks are still flagged.
        assertEquals(listOf("Colosseum", "Roman Forum").sorted(), picked(screen).sorted())
        // Tapping picked rows unpicks them, which brings eight down to six.
        rows(screen).forEach { it.performClick() }
        assertEquals("6 monuments in the tour", count(screen))
        assertEquals(listOf<String>(), picked(screen))
    }

    @Test
    fun aNewLocationFixKeepsTheNearbyListFilteredByTheTypedSearch() {
        val screen = TestSupport.launch(TargetTourActivity::class.java)
        TestSupport.grantAskedLocation(screen, 41.899163, 12.473074) // Piazza Navona
        screen.findViewById<ImageButton>(R.id.searchButton).performClick()
        screen.findViewById<EditText>(R.id.searchEdit).setText("trevi")
        assertEquals(listOf("Trevi Fountain"), rows(screen).map { it.title!!.text.toString() })
        // A minute passes before a second fix from elsewhere, and the rebuilt list must still
        // apply the "trevi" filter.
        TestSupport.idle(60_000)
        TestSupport.giveLocation(41.9010, 12.5016) // at Roma Termini
        assertEquals(listOf("Trevi Fountain"), rows(screen).map { it.title!!.text.toString() })
    }

    @Test
    fun aTourFromFavouritesStartsWithTheStarredMonumentsPickedAndSavesThem() {
        // Monument 7 is starred before 3, yet the picked rows and the confirmed ids come out as
        // Pantheon (3) and then Piazza Navona (7).
        store.setStarred(true, store.getMonument(7))
        store.setStarred(true, store.getMonument(3))
        val main = TestSupport.openFavourites()
        // button2 on the first favourites page opens ExpressTargetTourActivity with the starred
        // monuments.
        TestSupport.favouritePage(main, 0).findViewById<Button>(R.id.button2).performClick()
        val screen = TestSupport.followNext() as ExpressTargetTourActivity
        assertEquals(listOf("Pantheon", "Piazza Navona"), picked(screen))
        assertEquals("2 monuments in the tour", count(screen))
        screen.findViewById<ImageButton>(R.id.saveButton).performClick()
        assertArrayEquals(intArrayOf(3, 7), confirmed())
    }
}
