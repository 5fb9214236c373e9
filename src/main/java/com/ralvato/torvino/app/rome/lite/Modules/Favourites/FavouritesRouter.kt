/*
 * Opens other screens from the favourites screen using the activity it holds, and unregister drops
 * that activity.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Favourites

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment

import com.ralvato.torvino.app.rome.lite.Modules.Search.SearchActivity

/**
 * This class shows new screens of the app.
 */
class FavouritesRouter(override var activity: Activity?) : FavouritesContracts.Router {
    override fun showSearch() {
        // Once unregister has cleared the activity, the start call below is skipped.
        val intent = Intent(activity, SearchActivity::class.java)
        activity?.startActivity(intent)
    }

    override fun showAddTourFromFavorites() {
        TODO("not implemented")
    }

    override fun getFavouritesMonumentsFragment(): Fragment {
        TODO("not implemented")
    }

    override fun getMyToursFragment(): Fragment {
        TODO("not implemented")
    }


    override fun unregister() {
        // Called from the presenter's onDestroy, so the router no longer holds the activity.
        activity = null
    }
}
