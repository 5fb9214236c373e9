/*
 * Hosts the monument map screen: it inflates the map layout, then wires the map, card list and
 * presenter together once the view exists, and hands presenter calls for nearby and selected
 * monuments to base-class helpers.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentMap

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvino.app.Base.BaseMapFragment
import com.mapbox.mapboxsdk.maps.MapView
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class MonumentMapFragment: BaseMapFragment(), MonumentMapContracts.View {

    /**
     * Created with the fragment itself as its view; onDestroy sets it to null, so later calls made
     * through ?. do nothing.
     */
    var presenter: MonumentMapContracts.Presenter? = MonumentMapPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_monument_map, container,false)

        val mapView = view.findViewById<MapView>(com.ralvato.torvino.app.R.id.mapView)
        setMap(mapView)

        return view
    }

    override fun onResume() {
        super.onResume()
        this.presenter?.onResume()
    }

    override fun onPause() {
        this.presenter?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.presenter?.onDestroy()
        this.presenter = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs first because the presenter reads the monument id from these arguments here, and
        // loadData later depends on that monument.
        this.presenter?.onCreate(arguments)

        setRecyclerView(this.view.findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.recycler))
        // Throws if onDestroy has already cleared the presenter.
        setBasePresenter(this.presenter!!)
        map.setStyleUrl("mapbox://styles/mapbox/light-v9")

        map.getMapAsync(this)
    }

    override fun showNearMonuments(list: MutableList<Monument>) {
        setMonuments(list)
    }

    override fun currentMonumentSelected(monument: Monument) {
        setCurrentMonument(monument)
    }

    override fun mapLoaded() {
        presenter?.loadData()
    }

}
