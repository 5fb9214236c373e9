/*
 * Shows a tour's monuments and route on a Mapbox map, backed by a TourMapPresenter. In
 * onCreateView it hands the MapView to the base class. In onViewCreated it passes the arguments to
 * the presenter, sets up the recycler and the style, then asks for the map asynchronously. Once
 * mapLoaded fires, the presenter's loadData calls back with showMonuments and then with
 * showJsonRoutes. Lifecycle events go on to the presenter, which is dropped in onDestroy.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourMap

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torvino.app.Base.BaseMapFragment
import com.mapbox.mapboxsdk.annotations.PolylineOptions
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.style.layers.Layer
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory

class TourMapFragment : BaseMapFragment(), TourMapContracts.View {

    /**
     * Built with this fragment as its view, so the presenter can call back into it from the start.
     */
    var presenter: TourMapContracts.Presenter? = TourMapPresenter(this)

    override fun showJsonRoutes(points: List<LatLng>) {
        Log.i("Result", points.toString())
        activity?.runOnUiThread {
            mapboxMap?.addPolyline(PolylineOptions()
                    .addAll(points)
                    .color(Color.parseColor("#3bb2d0"))
                    .width(2f))

            // Walks every layer and keeps the last one whose id contains the annotation shape
            // prefix, ignoring case. If none match, the result is null and no layer is moved.
            val lastLayer = mapboxMap?.layers?.let {
                var last: Layer? = null
                it.forEach {
                    if (it.id.contains("com.mapbox.annotations.shape", true)) {
                        last = it
                    }
                }
                return@let last
            }
            // Re-insert the route layer at a fixed position in the layer stack
            lastLayer?.let {
                mapboxMap?.removeLayer(it)
                mapboxMap?.addLayerAt(it, 110)
            }
        }
    }

    override fun showMonuments(list: List<Monument>) {
        // Hands setMonuments a new mutable list holding the same monuments, rather than the list
        // it was given.
        val monuments = mutableListOf<Monument>()
        monuments.addAll(list)
        setMonuments(monuments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_monument_map, container, false)
        val mapView = view.findViewById<MapView>(com.ralvato.torvino.app.R.id.mapView)
        setMap(mapView)
        return view
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        // The presenter is paused before the base fragment, while onResume resumes it after.
        presenter?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        // From here on the safe calls make later callbacks to the presenter do nothing.
        presenter = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onCreate(arguments)
        setRecyclerView(this.view.findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.recycler))
        // Not null here, because only onDestroy clears the presenter.
        setBasePresenter(presenter!!)
        map.setStyleUrl("mapbox://styles/mapbox/light-v9")
        map.getMapAsync(this)
    }

    /**
     * Data is loaded only once the map is ready, so markers and polylines have a map to be drawn
     * on.
     */
    override fun mapLoaded() {
        presenter?.loadData()
    }

    override fun currentMonumentSelected(monument: Monument) {
        currentMonument = monument
    }

    override fun getBitmapForCategory(category: MonumentCategory): Bitmap {
        return category.tourIcon
    }

    override fun shouldAddText(): Boolean {
        return true
    }
}
