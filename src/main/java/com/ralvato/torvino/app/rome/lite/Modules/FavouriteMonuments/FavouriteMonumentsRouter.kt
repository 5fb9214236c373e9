/*
 * Turns favourites-screen requests into activity launches through the activity given at
 * construction. Once unregister clears that activity, launches are skipped.
 */
package com.ralvato.torvino.app.rome.lite.Modules.FavouriteMonuments

import android.app.Activity
import android.content.Intent

import com.ralvato.torvino.app.rome.lite.Modules.InApp.InAppActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Modules.TargetTour.ExpressTargetTourActivity
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class FavouriteMonumentsRouter(override var activity: Activity?) : FavouriteMonumentsContracts.Router {
	override fun createTour(monuments: List<Monument>) {
		val intent = Intent(activity, ExpressTargetTourActivity::class.java)
		// Only ids travel in the intent, so monuments with ids 3 and 7 become intArrayOf(3, 7)
		// under monumentsId.
		val ids = monuments.map { it.id }
		intent.putExtra("monumentsId", ids.toIntArray())
		intent.putExtra("isExpressTour", true)
		activity?.startActivity(intent)
	}

	override fun unregister() = Unit.also { activity = null }

	override fun showDetail(monument: Monument) {
		// In a free build, a monument not marked free opens InAppActivity instead of its detail.
		// Otherwise MonumentActivity receives the monument's id.
		if (StorageProvider.getInstance().appIsFree() && !monument.free) {
			val intent = Intent(activity, InAppActivity::class.java)
			activity?.startActivity(intent)
			return
		}
		val intent = Intent(activity, MonumentActivity::class.java)
		intent.putExtra("id", monument.id)
		activity?.startActivity(intent)
	}
}
