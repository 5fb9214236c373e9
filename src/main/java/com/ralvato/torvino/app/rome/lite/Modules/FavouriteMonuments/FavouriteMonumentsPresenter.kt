/*
 * Drives the favourites screen. It reads starred monuments from StorageProvider into the view,
 * toggles a monument's starred flag on demand and sends navigation to a router built in onCreate.
 */
package com.ralvato.torvino.app.rome.lite.Modules.FavouriteMonuments

import android.app.Activity
import android.os.Bundle

import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class FavouriteMonumentsPresenter(var view: FavouriteMonumentsContracts.View?) : BaseLocationPresenter(), FavouriteMonumentsContracts.Presenter {

	var router: FavouriteMonumentsContracts.Router? = null

	override fun didSelectCreateNewTourFromFavourites() {
		router?.createTour(StorageProvider.getInstance().starredMonuments)
	}

	override fun didSelectCardWithMonument(monument: Monument) {
		router?.showDetail(monument)
	}

	override fun loadData() {
		view?.showFavouriteMonuments(StorageProvider.getInstance().starredMonuments)
	}

	override fun didSelectFavouriteCardWithMonument(monument: Monument) {
		// Flips the current flag, and the shown list is not reloaded here.
		StorageProvider.getInstance().setStarred(!monument.starred, monument)
	}

	override fun onCreate(bundle: Bundle?) {
		super<BaseLocationPresenter>.onCreate(bundle)

		// If the view is gone or its context is not an Activity, the router and context stay
		// unset, and every router call above is silently skipped.
		val activity = view?.activityContext as? Activity ?: return

		router = FavouriteMonumentsRouter(activity)
		setContext(activity)
	}

	override fun onDestroy() {
		view = null

		router?.unregister()
		router = null
	}
}
