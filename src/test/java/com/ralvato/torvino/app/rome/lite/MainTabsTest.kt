/*
 * Checks that the bottom navigation swaps the fragment held in main_container. Monuments shows
 * first, then tour and favourites, and monuments again. Each fragment's view must hang directly in
 * the container and be shown.
 */
package com.ralvato.torvino.app.rome.lite

import android.view.View
import com.ralvato.torvino.app.rome.lite.Modules.Favourites.FavouritesFragment
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentsFragment
import com.ralvato.torvino.app.rome.lite.Modules.Tours.View.ToursFragment
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    @Test
    fun bottomTabsShowMonumentsFirstThenToursAndFavourites() {
        val main = TestSupport.launch(MainActivity::class.java)
        val container = main.findViewById<View>(R.id.main_container)
        // The !! fails if the container holds no fragment; each check is made on the fragment that
        // holds it at that moment.
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.main_container)!!.also {
            assertSame(container, it.view!!.parent)
            assertTrue(it.view!!.isShown)
        }
        assertTrue(shown() is MonumentsFragment)
        // Lets the monuments tab finish loading before the first switch away from it.
        TestSupport.idle(1000)
        main.findViewById<View>(R.id.navigation_tour).performClick()
        TestSupport.idle()
        assertTrue(shown() is ToursFragment)
        main.findViewById<View>(R.id.navigation_favourites).performClick()
        TestSupport.idle()
        assertTrue(shown() is FavouritesFragment)
        main.findViewById<View>(R.id.navigation_monument).performClick()
        TestSupport.idle()
        assertTrue(shown() is MonumentsFragment)
    }
}
