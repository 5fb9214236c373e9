/*
 * Runs the monument list screen. onCreate takes the view's Activity as context and router.
 * loadData asks for a location and offers categories, with near-by only when a location is known.
 * Choosing a category, refreshing, or getting a location asks the interactor for monuments. Those
 * arrive in foundMonuments and reach the view 300 ms later. onDestroy drops the view, interactor
 * and router, so later callbacks do nothing.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Monuments

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.os.Handler

import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory

class MonumentsPresenter(var view: MonumentsContracts.View?) : BaseLocationPresenter(), MonumentsContracts.Presenter, MonumentsContracts.InteractorOutput {

    /**
     * Passes itself as the interactor's output, so search results come back into foundMonuments.
     */
    var interactor: MonumentsContracts.Interactor? = MonumentsInteractor(this)
    var router: MonumentsContracts.Router? = null
    /**
     * Starts on near-by; until a location is known, the interactor returns every monument for this
     * category.
     */
    var currentFilter: MonumentCategory = MonumentCategory.nearby

    override fun getSelectedCategory(): MonumentCategory {
        return currentFilter;
    }

    override fun onCreate(bundle: Bundle?) {
        super<BaseLocationPresenter>.onCreate(bundle)
        (view?.getActivityContext() as? Activity)?.let {
            setContext(it)
            router = MonumentsRouter(it)
        }
    }

    override fun onDestroy() {
        view = null
        interactor?.unregister()
        interactor = null
        router?.unregister()
        router = null
    }

    override fun loadData() {
        getLocation()
        // Gets whatever location is known right now, which may be null. foundCurrentLocation
        // updates it later.
        interactor?.currentLocation = getCurrentLocation()
        val selection = getCurrentLocation()?.let {
            // if current location exists show near-by option
            listOf(MonumentCategory.nearby,MonumentCategory.monuments,MonumentCategory.churches, MonumentCategory.bridgesFountains, MonumentCategory.squareBuilding)
        } ?: kotlin.run {
            listOf(MonumentCategory.monuments,MonumentCategory.churches, MonumentCategory.bridgesFountains, MonumentCategory.squareBuilding)
        }
        view?.showSelectionOptions(selection)
    }

    override fun refreshData() {
        interactor?.findMonuments(currentFilter)
    }

    override fun didSelectCategory(category: MonumentCategory) {
        currentFilter = category
        interactor?.findMonuments(currentFilter)
    }

    override fun didSelectCardWithMonument(monument: Monument) {
        router?.showDetail(monument)
    }

    override fun didSelectFavouriteCardWithMonument(monument: Monument) {
        // Flips the starred flag straight through StorageProvider without going through the
        // interactor, and the view is not told here.
        StorageProvider.getInstance().setStarred(!monument.starred,monument )
    }

    override fun didSelectMapforCardWithMonument(monument: Monument) {
        TODO("not implemented")
    }

    override fun didSelectMap() {
        router?.showMap()
    }

    override fun didSelectSearch() {
        router?.showSearch()
    }

    override fun foundMonuments(monuments: List<Monument>) {
        // Handler() runs on the calling thread's Looper. The view is read when the delayed task
        // runs, so nothing is shown if onDestroy ran in the meantime.
        Handler().postDelayed({
            view?.showMonuments(monuments)
        }, 300)
    }

    override fun errorRetrievingMonuments(error: Error) {
        // nothing to do
    }

    override fun errorSettingMonumentWithFavourite(monument: Monument) {
    }

    override fun foundCurrentLocation(location: Location) {
        setCurrentLocation(location)

        // a location is known now, so the near-by option is shown
        val selection = listOf(MonumentCategory.nearby,MonumentCategory.monuments,MonumentCategory.churches, MonumentCategory.bridgesFountains, MonumentCategory.squareBuilding)
        view?.showSelectionOptions(selection)
        // The location is set before the search so that near-by ordering can use it.
        interactor?.currentLocation = location
        interactor?.findMonuments(currentFilter)
    }

    override fun settedMonumentWithFavourite(monument: Monument) {

    }

}
