/*
 * Builds the main screen: it sets the layout, removes the tour and favourites tabs when their
 * resource flags are false, then attaches a BottomFragmentAdapter to the bottom navigation,
 * starting on monuments, and applies a fixed typeface. The adapter's state is saved into the
 * activity bundle and passed back to it on recreation.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MainView

import android.os.Bundle

import com.torvino.app.Base.BaseActivity
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.ralvato.torvino.app.rome.lite.R

import uk.co.chrisjenx.calligraphy.TypefaceUtils

class MainActivity : BaseActivity() {

    /**
     * MARK: Field
     */
    private var myNavigationViewAdapter: BottomFragmentAdapter? = null

    /**
     * MARK: Life Cycle
     */

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The adapter writes into the same bundle that onCreate later passes to its constructor,
        // and it is null only before onCreate has run.
        myNavigationViewAdapter?.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Set content view
        setContentView(R.layout.activity_main)

        //Set fixed font
        val typeface = TypefaceUtils.load(assets, "fonts/OpenSans-CondLight.ttf")

        //Remove tabs that are configured as hidden
        if (!resources.getBoolean(R.bool.tourTabVisible)) {
            // Tabs are removed before attachTo below, so the adapter is attached to the already
            // trimmed menu.
            val ex = findViewById<BottomNavigationViewEx>(R.id.bottom_navigation)
            ex?.menu?.removeItem(R.id.navigation_tour)
        }
        if (!resources.getBoolean(R.bool.favouriteTabVisible)) {
            val ex = findViewById<BottomNavigationViewEx>(R.id.bottom_navigation)
            ex.menu.removeItem(R.id.navigation_favourites)
        }


        //Init adapter
        myNavigationViewAdapter = BottomFragmentAdapter(supportFragmentManager, R.id.main_container, R.id.navigation_monument, savedInstanceState)
        myNavigationViewAdapter?.attachTo(findViewById<BottomNavigationViewEx>(R.id.bottom_navigation))

        //Set fixed font
        findViewById<BottomNavigationViewEx>(R.id.bottom_navigation).setTypeface(typeface)

    }
}
