/*
 * Checks the landing screen's four intro pages and its language dialog. The first test swipes the
 * front pager one page at a time. On each page it checks the page's texts and image and that the
 * background pager keeps the same scroll with the matching image. It also follows the button's
 * text through Skip, Enter and Download. The second test lets the dialog open by itself on first
 * launch and picks Italian, which restarts the dialog and then the landing screen in that locale.
 * The extension helpers read the settled page of a pager and the language rows with their marked
 * entry.
 */
package com.ralvato.torvino.app.rome.lite

import android.graphics.Canvas
import android.preference.PreferenceManager
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.Modules.Landing.View.LandingActivity
import com.ralvato.torvino.app.rome.lite.Modules.Language.View.LanguageActivity
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LandingTest {

    @Before
    fun setUp() = TestSupport.startHost()

    /** The page a pager shows: the child laid out where it is scrolled to. */
    private fun ViewPager.shown(): View = (0 until childCount).map { getChildAt(it) }.first { it.left == scrollX }

    /** Swipes [pager] by [pages] (a finger moving 0.7 page each), then draws the screen's frames until it settles. */
    private fun LandingActivity.swipe(pager: ViewPager, pages: Int) {
        pager.beginFakeDrag()
        // A negative drag moves the content left, toward the next page; 0.7 of the width is past
        // halfway, so the pager settles one page on, and pages = -1 moves it one page back.
        pager.fakeDragBy(-0.7f * pages * pager.width)
        pager.endFakeDrag()
        // Sixty frames of 16 ms, about one second; drawing the window each frame lets the pager's
        // scroll advance and its page transforms apply, as on screen.
        repeat(60) {
            window.decorView.draw(Canvas())
            TestSupport.idle(16)
        }
    }

    @Test
    fun theFourIntroPagesShowOverTheirBackgroundsAndTheButtonFollowsThem() {
        val landing = TestSupport.launch(LandingActivity::class.java)
        assertFalse(landing.isFinishing)
        val pager = landing.findViewById<ViewPager>(R.id.viewPager)
        val background = landing.findViewById<ViewPager>(R.id.backgroundViewPager)
        val button = landing.findViewById<Button>(R.id.downloadButton)
        assertEquals(4, pager.adapter!!.count)
        assertEquals("Skip", button.text.toString())

        // Expected image and background for each page; the fourth background reuses the first one.
        val images = listOf(R.drawable.introcrazylogoimg, R.drawable.introgpsimg, R.drawable.introaudioimg, R.drawable.introlikeimg)
        val backgrounds = listOf(R.drawable.c4a_intro_slide1, R.drawable.c4aintro_slide2, R.drawable.c4a_intro_slide3, R.drawable.c4a_intro_slide1)
        for (page in 0..3) {
            if (page > 0) landing.swipe(pager, 1)
            val shown = pager.shown()
            assertEquals(1f, shown.alpha) // the page swiped to shows in full, its image in place
            assertEquals(0f, shown.findViewById<ImageView>(R.id.pager_image).translationX, 0f)
            // Builds the string name from the page number and part, so page 0's title is looked up
            // as intro_label_1_title.
            val label = { part: String -> landing.getString(landing.resources.getIdentifier("intro_label_${page + 1}_$part", "string", landing.packageName)) }
            assertEquals(label("title"), shown.findViewById<TextView>(R.id.pager_title).text.toString())
            assertEquals(label("subtitle"), shown.findViewById<TextView>(R.id.pager_subtitle).text.toString())
            // getDrawable returns a new Drawable each time, but loads of the same resource share a
            // constant state, so sameness of that state shows which image is set.
            assertSame(ContextCompat.getDrawable(landing, images[page])!!.constantState, shown.findViewById<ImageView>(R.id.pager_image).drawable.constantState)
            assertEquals(page, background.currentItem)
            // The background pager scrolls in step with the front pager, not only to the same
            // page.
            assertEquals(pager.scrollX, background.scrollX)
            assertSame(ContextCompat.getDrawable(landing, backgrounds[page])!!.constantState,
                    background.shown().findViewById<ImageView>(R.id.pager_bakground_image).drawable.constantState)
            // The button reads Enter only on the last page.
            assertEquals(if (page == 3) "Enter" else "Skip", button.text.toString())
        }

        button.performClick()
        // After a click on the last page the button reads Download, and it keeps that text when
        // the pager goes back to page 2.
        assertEquals("Download", button.text.toString())
        landing.swipe(pager, -1)
        assertEquals(2, pager.currentItem)
        assertEquals("Download", button.text.toString())
    }

    private fun LanguageActivity.rows(): List<TextView> {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // A row that is not laid out has no view holder and the !! throws, which is why the test
        // using this helper runs on a tall h800dp screen.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.language_button) }
    }

    /** The languages as listed, the marked one in brackets. */
    private fun LanguageActivity.listed() = rows().map {
        // Only the text after the first space is kept as the language's name.
        val name = it.text.toString().substringAfter(' ')
        // The chosen language is the row drawn in colorAccent.
        if (it.currentTextColor == ContextCompat.getColor(this, R.color.colorAccent)) "[$name]" else name
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun theLanguageDialogOpensOnceByItselfAndFromItsButtonAndTheChosenLanguageRestartsLandingInIt() {
        // The controller is kept so the landing screen can be paused and resumed after the dialog
        // closes.
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup()
        TestSupport.idle(200)
        val dialog = TestSupport.followNext() as LanguageActivity
        assertEquals(listOf("[English]", "Italiano", "Español", "Deutsche", "Français", "Português", "中文", "日本語"), dialog.listed())

        dialog.rows()[1].performClick()
        // The choice is stored as the code "it" under AppConfig.localeKey in the default
        // preferences.
        assertEquals("it", PreferenceManager.getDefaultSharedPreferences(TestSupport.app).getString(AppConfig.localeKey, null))
        assertTrue(dialog.isFinishing)
        // Choosing finishes the dialog and opens it again in the new locale, with Italiano now
        // marked.
        val restarted = TestSupport.followNext() as LanguageActivity
        assertEquals("it", restarted.resources.configuration.locales[0].language)
        assertEquals("[Italiano]", restarted.listed()[1])
        restarted.findViewById<Button>(R.id.donebutton).performClick()
        assertTrue(restarted.isFinishing)

        landing.pause().resume()
        // Resuming after the language change makes landing finish and start itself again, this
        // time in Italian.
        assertTrue(landing.get().isFinishing)
        val inItalian = TestSupport.followNext() as LandingActivity
        assertEquals("it", inItalian.resources.configuration.locales[0].language)
        TestSupport.idle(200)
        assertEquals("Benvenuti a Roma", inItalian.findViewById<ViewPager>(R.id.viewPager).shown().findViewById<TextView>(R.id.pager_title).text.toString())
        assertEquals("Salta", inItalian.findViewById<Button>(R.id.downloadButton).text.toString())
        assertEquals("Monumenti", MonumentCategory.monuments.title) // texts read through the application too
        // The restarted landing opens no dialog by itself, so the automatic opening happens once.
        assertNull(shadowOf(TestSupport.app).nextStartedActivity)
        inItalian.findViewById<View>(R.id.languageButton).performClick()
        assertEquals(LanguageActivity::class.java.name, shadowOf(TestSupport.app).nextStartedActivity.component!!.className)
    }
}
