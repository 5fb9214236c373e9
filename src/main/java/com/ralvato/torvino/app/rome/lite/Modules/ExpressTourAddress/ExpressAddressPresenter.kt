/*
 * Drives the address-picking screen. Typed text is debounced into remote searches through the
 * interactor. Remote matches are merged with local monuments from StorageProvider. The chosen
 * StartPosition is handed to the shared ExpressTourPresenter. onCreate must run before searching,
 * because it gives the interactor its Activity and creates the router. The interactor answers
 * through the InteractorOutput methods implemented here. onDestroy detaches the view, interactor
 * and router so that late callbacks reach nothing.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ExpressTourAddress

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat

import com.mapbox.mapboxsdk.geometry.LatLng
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Modules.ExpressTour.ExpressTourPresenter
import com.ralvato.torvino.app.rome.lite.Object.StartPosition
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.R

class ExpressAddressPresenter(var view: ExpressAddressContracts.View?): BaseLocationPresenter(), ExpressAddressContracts.Presenter, ExpressAddressContracts.InteractorOutput {

    override var startPosition: StartPosition? = null
    /**
     * The shared tour presenter's start position is read at construction and overwritten whenever
     * a position is resolved.
     */
    override var expressPresenter = ExpressTourPresenter.instance
    var handler: Handler?
    var pendingSearch: Runnable? = null
    var interactor: ExpressAddressContracts.Interactor? = null
    var router: ExpressAddressContracts.Router? = null
    val minimumTextToSearch = 2
    var results: List<StartPosition> = listOf()
    var lastQuery = ""

    init {
        startPosition = expressPresenter.startPosition
        handler = null
        interactor = ExpressAddressInteractor(this)
    }

    override fun loadData() {
        getLocation()
        view?.shouldShowCurrentPosition(getCurrentLocation() != null)
    }

    override fun search(query: String) {
        lastQuery = query
        // Queries of two characters or fewer clear the list: "ab" clears it, while "abc" schedules
        // a search.
        if (query.length <= minimumTextToSearch) {
            view?.showResult(listOf())
            // Drop any pending search so it can't overwrite the cleared results
            if (pendingSearch != null)
                handler?.removeCallbacks(pendingSearch)
            handler = null
            return
        }
        if (pendingSearch != null)
            handler?.removeCallbacks(pendingSearch)
        // Each call cancels the previous runnable and posts a new one. If "via" is typed at 0 ms
        // and "via " at 300 ms, one request goes out at 1100 ms, for "via " only.
        handler = Handler()
        pendingSearch = object : Runnable {
            override fun run() {
            interactor?.getRemotePlaces(query)
            }
        }
        handler?.postDelayed(pendingSearch, 800)
    }

    override fun searchDetailFor(position: StartPosition) {
        // Entries that already have coordinates, such as local monuments or the current location,
        // skip the network lookup.
        if (position.position != null) {
            foundRemotePositionFor(position)
            return
        }
        view?.loadingPositionDetail()
        interactor?.getPlaceLocation(position)
    }

    override fun didSelectCurrentLocation() {
        if (getCurrentLocation() != null) {
            val label = getContext().getString(R.string.currentLocation)
            val position = LatLng(getCurrentLocation()!!.latitude, getCurrentLocation()!!.longitude)
            val color = -1
            val drawable = ContextCompat.getDrawable(getContext(), R.drawable.autocompletepin)!!
            // Because this entry has coordinates and no place reference, searchDetailFor completes
            // it immediately.
            searchDetailFor(StartPosition(label, position, color, drawable, null))
        }
    }

    override fun didNotSelectCurrentLocation() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseLocationPresenter>.onCreate(savedInstanceState)
        // The context, the interactor's activity and the router are set only when the view
        // provides an Activity.
        val activity = view?.getActivityContext() as? Activity
        if (activity != null) {
            setContext(activity)
            interactor?.activity = activity
            router = ExpressAddressRouter(activity)
        }
    }

    override fun onDestroy() {
        view = null
        interactor?.unregister()
        interactor = null
        router?.unregister()
        router = null
    }

    override fun remotePlacesFound(remoteList: List<StartPosition>, query: String) {
        // An answer to an older query than the last one typed is dropped.
        if (query != lastQuery) return
        // Local monuments matching the same query get a null reference, since they already carry
        // their coordinates.
        val localList = StorageProvider.getInstance().getMonuments(query).map { StartPosition(it.name, it.latLng, it.category.color, it.category.buttonDrawable, null) }
        var positions = mutableListOf<StartPosition>()
        // Remote suggestions are listed first, followed by local monuments.
        positions.addAll(remoteList)
        positions.addAll(localList)
        view?.showResult(positions)
    }

    override fun foundCurrentLocation(location: Location) {
        super.foundCurrentLocation(location)
        setCurrentLocation(location)
        // The current-position option is offered once a location fix exists.
        view?.shouldShowCurrentPosition(getCurrentLocation() != null)
    }

    override fun foundRemotePositionFor(position: StartPosition) {
        expressPresenter.startPosition = position
        view?.loadingPositionDetailCompleted()
    }

    override fun foundRemotePositionFailedWithError(error: String) {
        view?.loadingPositionFailedWithError(error)
    }

}
