/*
 * Robolectric tests of the main screen's monument cards, the category chips that filter them, and
 * the heart button that stars a monument. The cards helper idles 300 ms so the presenter can
 * deliver the list, then reads every card. The text helper flattens a card to title, category,
 * audio text or "locked", and distance. The tall h1600dp qualifier keeps every card laid out, so
 * no view holder lookup returns null. The first test checks the order without and with a location
 * fix; the second checks that a star persists in StorageProvider and shows in the favourites tab.
 */
package com.ralvato.torvino.app.rome.lite

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentCategoryView
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentView
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory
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
@Config(qualifiers = "h1600dp") // tall enough to lay out every card
class MonumentsTest {

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    /** The cards in list order, once the presenter has handed the list over (300 ms). */
    private fun cards(main: Activity): List<MonumentView> {
        // Every call idles first, so a list read after a chip tap reflects the new filter.
        TestSupport.idle(300)
        val list = main.findViewById<RecyclerView>(R.id.monumentsRecyclerView)
        // The !! throws for any position that is not laid out, which is why the screen height is
        // raised.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<MonumentView>(R.id.categoryView) }
    }

    /**
     * A locked card shows "locked" in place of its audio time. The distance stays empty until a
     * location fix, so the rows end in " | " before one.
     */
    private fun text(card: MonumentView) = listOf(card.title!!.text, card.categoryTitle!!.text,
            if (card.lockedLayout!!.visibility == View.VISIBLE) "locked" else card.audioText!!.text, card.distanceText!!.text).joinToString(" | ")

    /**
     * Reads childCount, so only chips that are laid out are returned.
     */
    private fun chips(main: Activity) = main.findViewById<RecyclerView>(R.id.categoryRecyclerView).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<MonumentCategoryView>(R.id.categoryView) }
    }

    @Test
    fun everyMonumentIsACardCategoryChipsFilterAndWithALocationNearbyOrdersByDistance() {
        val main = TestSupport.launch(MainActivity::class.java)
        // Without a location, locked cards come first and then free ones, and each group runs in
        // category order: Monuments, Churches, Bridges and fountains, Squares and buildings.
        assertEquals(listOf(
                "Roman Forum | Monuments | locked | ",
                "St. Peter's Basilica | Churches | locked | ",
                "Ponte Sant'Angelo | Bridges and fountains | locked | ",
                "Spanish Steps | Squares and buildings | locked | ",
                "Colosseum | Monuments | 00:06 | ",
                "Pantheon | Churches | 00:09 | ",
                "Trevi Fountain | Bridges and fountains | 00:09 | ",
                "Piazza Navona | Squares and buildings | 00:07 | "), cards(main).map { text(it) })
        for (card in cards(main)) {
            // single() throws unless exactly one monument has this title, so every title here must
            // be unique.
            val monument = StorageProvider.getInstance().getMonuments(card.title!!.text.toString()).single()
            assertEquals(monument.category.color, (card.categoryTitle!!.background as ColorDrawable).color)
            assertEquals(monument.category.color, (card.stripeColor!!.background as ColorDrawable).color)
            // sameAs compares the bitmaps pixel by pixel, not by identity.
            assertTrue((card.imageView!!.drawable as BitmapDrawable).bitmap.sameAs(monument.image))
        }

        assertEquals(listOf("Monuments", "Churches", "Bridges and fountains", "Squares and buildings"), chips(main).map { it.categoryTitle!!.text.toString() })
        // Chip 1 is Churches: only its two cards stay, in the same relative order.
        chips(main)[1].performClick()
        assertEquals(listOf("St. Peter's Basilica | Churches | locked | ", "Pantheon | Churches | 00:09 | "), cards(main).map { text(it) })
        val primary = ContextCompat.getColor(main, R.color.colorPrimary)
        // The selected chip takes its category colour; the other chips keep colorPrimary.
        assertEquals(listOf(primary, MonumentCategory.churches.color, primary, primary), chips(main).map { (it.background as GradientDrawable).color!!.defaultColor })

        // Piazza Navona, as a network fix: GPS is on but has none yet
        TestSupport.grantAskedLocation(main, 41.899163, 12.473074, listOf(LocationManager.NETWORK_PROVIDER))
        // With a fix, the first chip's title becomes "Nearby".
        assertEquals("Nearby", chips(main)[0].categoryTitle!!.text.toString())
        // The Churches filter survives the fix. Distances below 1 km are in metres and larger ones
        // are in km with a decimal comma, as in 320 m against 1,6 km.
        assertEquals(listOf("St. Peter's Basilica | Churches | locked | 1,6 km", "Pantheon | Churches | 00:09 | 320 m"), cards(main).map { text(it) })
        // Tapping Nearby lists every monument again.
        chips(main)[0].performClick()
        // free monuments first, each group nearest first
        assertEquals(listOf(
                "Piazza Navona | Squares and buildings | 00:07 | 0 m",
                "Pantheon | Churches | 00:09 | 320 m",
                "Trevi Fountain | Bridges and fountains | 00:09 | 872 m",
                "Colosseum | Monuments | 00:06 | 1,8 km",
                "Ponte Sant'Angelo | Bridges and fountains | locked | 614 m",
                "Spanish Steps | Squares and buildings | locked | 1,1 km",
                "Roman Forum | Monuments | locked | 1,2 km",
                "St. Peter's Basilica | Churches | locked | 1,6 km"), cards(main).map { text(it) })
    }

    @Test
    fun theHeartOnACardStarsTheMonumentWhichShowsInFavouritesAndAgainUnstarsIt() {
        val main = TestSupport.launch(MainActivity::class.java)
        // Card 4 is the Colosseum, the first free card in the unlocated order.
        val colosseum = cards(main)[4]
        colosseum.likeButton!!.performClick()
        // Monument id 1 is the Colosseum; the tap writes starred through to storage.
        assertTrue(StorageProvider.getInstance().getMonument(1).starred)
        assertEquals(R.drawable.cardfavouriteselected, shadowOf(colosseum.likeButton!!.drawable).createdFromResId)

        // The favourites tab's first section, first card, must now be the Colosseum.
        main.findViewById<View>(R.id.navigation_favourites).performClick()
        TestSupport.idle()
        assertEquals("Colosseum", (TestSupport.favouriteCard(main, 0, 0) as MonumentView).title!!.text.toString())

        // The card is read again after switching back, so the selected heart comes from the stored
        // star and not from the old view.
        main.findViewById<View>(R.id.navigation_monument).performClick()
        val again = cards(main)[4]
        assertEquals(R.drawable.cardfavouriteselected, shadowOf(again.likeButton!!.drawable).createdFromResId)
        again.likeButton!!.performClick()
        assertFalse(StorageProvider.getInstance().getMonument(1).starred)
        assertEquals(R.drawable.cardfavouriteunselected, shadowOf(again.likeButton!!.drawable).createdFromResId)
    }
}
