package com.ralvato.torvino.app.rome.lite.Modules.MainView

import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.patloew.navigationviewfragmentadapters.NavigationViewFragmentAdapter
import com.ralvato.torvino.app.rome.lite.Modules.Favourites.FavouritesFragment
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentsFragment
import com.ralvato.torvino.app.rome.lite.Modules.Tours.View.ToursFragment
import com.ralvato.torvino.app.rome.lite.R

/**
 * Initialize a new BottomFragmentAdapter with all required params
 *  @fragmentManager     The FragmentManager to use to manager fragments
 *  @containerId         The id of the container that fragments should be added to
 *  @defaultMenuItemId   The id of the default current nav item
 *  @savedInstanceState  The savedInstanceState from the Activity
 */
class BottomFragmentAdapter(fragmentManager: FragmentManager, @IdRes containerId: Int, @IdRes defaultMenuItemId: Int, savedInstanceState: Bundle?) : NavigationViewFragmentAdapter(fragmentManager, containerId, defaultMenuItemId, savedInstanceState) {

    /**
     * Field containing the monuments fragment
     */
    val monumentsFragment: MonumentsFragment = MonumentsFragment()

    /**
     * Field containing the tours fragment
     */
    val toursFragment: ToursFragment = ToursFragment()

    /**
     * Field containing the favourites fragment
     */
    val favouritesFragment: FavouritesFragment = FavouritesFragment()

    /**
     * Return the correct fragment for the tab id.
     *
     * @param menuItemId The menu item id to get the fragment for
     * @return Return the correct fragment for the tab id.
     */
    override fun getFragment(@IdRes menuItemId: Int): Fragment {

        // Each tab id maps to a fragment created once per adapter. Switching tabs therefore reuses
        // the same instance and keeps its state.
        when (menuItemId) {
            R.id.navigation_monument -> return monumentsFragment
            R.id.navigation_tour -> return toursFragment
            R.id.navigation_favourites -> return favouritesFragment
        }

        // An unknown id gets a new empty Fragment on every call, so nothing is shown for it.
        return Fragment()
    }

}
