/*
 * Handles navigation and fragment creation for the Tours screen using the activity it was built
 * with: search and add-tour start new activities from it. Both fragment getters return a fresh
 * ToursPresettedFragment, and the two differ only in one boolean argument.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Tours

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.ralvato.torvino.app.rome.lite.Modules.Search.SearchActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourNew.TourNewActivity
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.View.ToursPresettedFragment

class ToursRouter(override var activity: Activity?) : ToursContracts.Router
{
    override fun showSearch()
    {
        val searchIntent = Intent(activity, SearchActivity::class.java)
        activity?.startActivity(searchIntent)
    }

    override fun showAddTour()
    {
        val addTourIntent = Intent(activity, TourNewActivity::class.java)
        activity?.startActivity(addTourIntent)
    }

    override fun getPresettedFragment(): Fragment
    {
        val fragment = ToursPresettedFragment()
        val bundle = Bundle()
        // true marks the suggested tours list, and getMyToursFragment builds the same class with
        // false for the user's own tours.
        bundle.putBoolean("isPresetted", true)
        fragment.arguments = bundle
        return fragment
    }

    override fun getMyToursFragment(): Fragment
    {
        val fragment = ToursPresettedFragment()
        val bundle = Bundle()
        bundle.putBoolean("isPresetted", false)
        fragment.arguments = bundle
        return fragment
    }

    override fun unregister()
    {
        // Called from the presenter's onDestroy, so the router stops holding the activity.
        activity = null
    }
}
