/*
 * Map screen fragment that builds its presenter at construction, hands its MapView and
 * RecyclerView to BaseMapFragment, and forwards lifecycle events to the presenter. Monuments
 * arrive only after the map reports it is loaded: mapLoaded asks the presenter to load data, and
 * the data comes back through showMonuments. Selections made in the presenter come back through
 * currentMonumentSelected.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentsMap

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvino.app.Base.BaseMapFragment
import com.mapbox.mapboxsdk.maps.MapView
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument

/**
 * Fragment showing the monuments map.
 */
class MonumentsMapFragment : BaseMapFragment(), MonumentsMapContracts.View {

  /**
   * Nullable so that onDestroy can release it, after which every call through ?. does nothing.
   */
  var presenter: MonumentsMapContracts.Presenter? = null

  init {
    presenter = MonumentsMapPresenter(this)
  }


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    val view: View = inflater.inflate(R.layout.fragment_monument_map, container, false)
    //Setup the maps
    val mapView: MapView = view.findViewById(com.ralvato.torvino.app.R.id.mapView)
    setMap(mapView)
    return view
  }

  override fun onResume() {
    super.onResume()
    presenter?.onResume()
  }

  override fun onPause() {
    presenter?.onPause()
    super.onPause()
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter?.onDestroy()
    presenter = null
  }

  /**
   * The presenter's onCreate runs here, once the view exists, because it looks up the activity
   * context through this view.
   */
  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    presenter?.onCreate()
    //Setup RecyclerView
    val recyclerView = getView().findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.recycler)
    setRecyclerView(recyclerView)
    //Setup presenters
    setBasePresenter(presenter!!)
    //Setup map style
    map.setStyleUrl("mapbox://styles/mapbox/light-v9")
    map.getMapAsync(this)
  }


  /**
   * Copies the list into a new ArrayList, so the base class keeps its own list and not the
   * caller's.
   */
  override fun showMonuments(list: List<Monument>) {
    val monumentsRealm = ArrayList<Monument>()
    monumentsRealm.addAll(list)
    setMonuments(monumentsRealm)
  }

  override fun currentMonumentSelected(monument: Monument) {
    setCurrentMonument(monument)
  }

  /**
   * Calls the presenter once map is loaded.
   */
  override fun mapLoaded() {
    presenter?.loadData()
  }



}
