/*
 * In the free app, a locked monument, the Roman Forum, sends each of four entry points to the
 * purchase screen: the monuments list, search results, the map inside a monument's detail and the
 * monuments map. After appBought is called on the storage singleton, the same list's card opens
 * the monument's detail. Each check pops the next queued start through opened(), so the launches
 * are read in the order the taps made them.
 */
package com.ralvato.torvino.app.rome.lite

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.ralvato.torvino.app.rome.lite.Modules.InApp.InAppActivity
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentsMap.MonumentsMapActivity
import com.ralvato.torvino.app.rome.lite.Modules.Search.SearchActivity
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp") // tall enough to lay out every card of the list
class LockedMonumentsTest {

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    /**
     * Null when no start was queued, so a tap that opened nothing fails the comparison instead of
     * throwing.
     */
    private fun opened() = shadowOf(TestSupport.app).nextStartedActivity?.component?.className

    /** The Roman Forum's card (not free) among the cards [list] shows. */
    private fun forum(list: RecyclerView): View {
        // Idles first so the list has loaded and laid out its cards before the card is looked up
        // by name.
        TestSupport.idle(1000)
        return TestSupport.monumentCard(list, "Roman Forum")
    }

    /**
     * Both map screens hold a fragment in frameContainer whose recycler carries the monument
     * cards.
     */
    private fun mapCards(screen: Activity) = screen.fragmentManager.findFragmentById(R.id.frameContainer).view.findViewById<RecyclerView>(R.id.recycler)

    @Test
    fun inTheFreeAppALockedMonumentOpensThePurchaseScreenFromTheListSearchAndBothMapsAndOnceBoughtItsDetail() {
        val main = TestSupport.launch(MainActivity::class.java)
        val list = main.findViewById<RecyclerView>(R.id.monumentsRecyclerView)
        forum(list).performClick()
        assertEquals(InAppActivity::class.java.name, opened())

        val search = TestSupport.launch(SearchActivity::class.java)
        search.findViewById<EditText>(R.id.searchEdit).setText("forum")
        forum(search.findViewById(R.id.monumentsRecyclerView)).performClick()
        assertEquals(InAppActivity::class.java.name, opened())

        // the maps open a monument on a second tap of its card
        val detail = TestSupport.launch(MonumentActivity::class.java, Intent(TestSupport.app, MonumentActivity::class.java).putExtra("id", 1))
        forum(mapCards(detail)).performClick()
        forum(mapCards(detail)).performClick()
        assertEquals(InAppActivity::class.java.name, opened())

        val map = TestSupport.launch(MonumentsMapActivity::class.java)
        forum(mapCards(map)).performClick()
        forum(mapCards(map)).performClick()
        assertEquals(InAppActivity::class.java.name, opened())

        // The main screen is not reopened, so the same card now opening the detail shows that the
        // bought state is read when the card is tapped.
        StorageProvider.getInstance().appBought()
        forum(list).performClick()
        assertEquals(MonumentActivity::class.java.name, opened())
    }
}
