/*
 * Drives the screen where the user picks monuments for a tour. Queries go to a
 * MonumentsInteractor, which answers through foundMonuments. The current category and search text
 * are kept so every new query, whether from search, a category change or a location fix, repeats
 * both. Card taps toggle monuments in the tour by id, and after each change the view learns
 * whether the tour size lies between minValue and maxValue. onCreate builds the router from the
 * view's Activity and may preload the tour, and onDestroy drops the view, router and interactor.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TargetTour

import android.app.Activity
import android.location.Location
import android.os.Bundle

import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.MonumentsContracts
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.MonumentsInteractor
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory

open class TargetTourPresenter(var view: TargetTourContracts.View?) : BaseLocationPresenter(), TargetTourContracts.Presenter,
    MonumentsContracts.InteractorOutput {

    //Router
    var router: TargetTourContracts.Router? = null

    override var tourList : MutableList<Monument> = ArrayList()
    override var monumentsList : List<Monument> = ArrayList()
    override var minValue: Int = 2
    override var maxValue : Int = 8

    var currentFilter  = MonumentCategory.nearby
    var queryString : String = ""

    //Interactor
    var interactor : MonumentsContracts.Interactor? = MonumentsInteractor(this@TargetTourPresenter)


    override fun loadData(){
        getLocation()
        interactor?.findMonuments(currentFilter,queryString)
        interactor?.currentLocation = getCurrentLocation()

        // The nearby category is offered only when a location is already known.
        if(getCurrentLocation() != null) {
            view?.showSelectionOptions(listOf(MonumentCategory.nearby, MonumentCategory.monuments, MonumentCategory.churches, MonumentCategory.bridgesFountains, MonumentCategory.squareBuilding))
        } else {
            view?.showSelectionOptions(listOf(MonumentCategory.monuments, MonumentCategory.churches, MonumentCategory.bridgesFountains, MonumentCategory.squareBuilding))
        }

        // size > minValue - 1 means size >= minValue. With the defaults 2 and 8, sizes 2 through 8
        // give true, while 1 or 9 give false.
        view?.refreshCompletedStatus(((tourList.size > ( minValue - 1)) && tourList.size <= maxValue),tourList.size)
    }

    override fun search(query : String){
        queryString = query
        interactor?.findMonuments(currentFilter,queryString)
    }

    override fun didSelectCardWithMonument(monument: Monument) {
        // Tapping a card toggles it: a chosen monument is removed, any other is appended.
        // Membership is by id, since every query returns new Monument copies.
        val index = tourList.indexOfFirst { it.id == monument.id }
        if(index != -1){
            tourList.removeAt(index)
        }
        else{
            tourList.add(monument)
        }
        // Both the tapped card and the completed status are refreshed, since a toggle changes the
        // card's look and the tour size.
        view?.refreshMonumentStatus(monument)
        view?.refreshCompletedStatus(((tourList.size > ( minValue - 1)) && tourList.size <= maxValue),tourList.size)
    }

    override fun didSelectCategory(category: MonumentCategory) {
        // A category change reruns the search with the query text kept from the last search.
        currentFilter = category
        interactor?.findMonuments(currentFilter,queryString)
    }

    override fun getSelectedCategory(): MonumentCategory {
        return currentFilter
    }

    override fun didSelectFavouriteCardWithMonument(monument: Monument) {
        //Ignore
    }

    override fun saveTour(){
        // router stays null until onCreate finds an Activity, so before then this does nothing.
        router?.saveTour(tourList)
    }

    override fun monumentIsInTour(monument: Monument) : Boolean {
        // Uses the same id match as the toggle in didSelectCardWithMonument.
        return tourList.indexOfFirst { it.id == monument.id } != -1
    }

    override fun onCreate(args: Bundle?) {
        super<BaseLocationPresenter>.onCreate(args)
        view?.getActivityContext()?.also {
            // The router and context are set only when the view's context is an Activity.
            when(it){
                is Activity -> {

                    router = TargetTourRouter(it)

                    setContext(it)

                    args?.let {
                        // This is the same "monumentsId" key that TargetTourRouter writes.
                        if(it.containsKey("monumentsId")){
                            val arr = it.getIntArray("monumentsId")
                            val tmpMonumentsList = ArrayList<Monument>()
                            val tmpTourList = ArrayList<Monument>()
                            // Each id is looked up in storage, and the same object goes into both
                            // lists, so every preloaded monument starts out chosen.
                            arr.forEach {
                                val res = StorageProvider.getInstance().getMonument(it)
                                tmpMonumentsList.add(res)
                                tmpTourList.add(res)
                            }
                            monumentsList = tmpMonumentsList
                            tourList = tmpTourList
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The view is cleared first, so a callback that arrives late reaches no view.
        view = null

        router?.unregister()
        interactor?.unregister()
        interactor = null
        router = null
    }

    override fun foundMonuments(monuments: List<Monument>) {
        // Each result replaces the candidate list outright.
        monumentsList = monuments
        view?.showMonuments(monuments)
    }

    /**
     * Retrieval errors and favourite callbacks are ignored on this screen.
     */
    override fun errorRetrievingMonuments(error: Error) {}

    override fun errorSettingMonumentWithFavourite(monument: Monument) {}

    override fun settedMonumentWithFavourite(monument: Monument) {}

    //Location
    override fun getLocation() {
        super.getLocation()
        // If the base class already holds a location, it is handled at once through
        // foundCurrentLocation.
        val currentLocation = getCurrentLocation()
        if(currentLocation != null){
            foundCurrentLocation(currentLocation)
        }
    }

    override fun foundCurrentLocation(location: Location) {
        // Only the first fix is stored and adds the nearby option. Later fixes just update the
        // interactor.
        if(getCurrentLocation() == null) {
            setCurrentLocation(location)
            view?.showSelectionOptions(listOf(
                MonumentCategory.nearby,
                MonumentCategory.monuments,
                MonumentCategory.churches,
                MonumentCategory.bridgesFountains,
                MonumentCategory.squareBuilding
            ))
        }
        interactor?.currentLocation = location
        // Only nearby results depend on position, so only that filter is queried again.
        if(this.currentFilter == MonumentCategory.nearby)
            interactor?.findMonuments(currentFilter,queryString)
    }
}
