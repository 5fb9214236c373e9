/*
 * Shows monuments on a Mapbox map as one GeoJSON source and symbol layer per category, and keeps a
 * horizontal card list and the camera in step with the selected monument. Assigning monuments
 * rebuilds the sources and layers through updateMap, fills the adapter and fits the camera. A
 * selection comes from a map tap or from assigning currentMonument. Either path rewrites a
 * selected flag on every stored feature collection and pushes it back to its source, so the
 * layer's icon-size function enlarges the chosen marker. Map calls go through the nullable
 * mapboxMap and do nothing until onMapReady has stored it. Subclasses adjust behaviour through
 * mapLoaded, shouldAddText, getBitmapForCategory and getBottomSpace.
 */
package com.torvino.app.Base

import android.app.Fragment
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.TypedValue
import android.content.res.Resources
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.style.functions.Function
import com.mapbox.mapboxsdk.style.functions.stops.Stop
import com.mapbox.mapboxsdk.style.functions.stops.Stops
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.services.commons.geojson.Feature
import com.mapbox.services.commons.geojson.FeatureCollection
import com.mapbox.services.commons.geojson.Point
import com.mapbox.services.commons.models.Position
import com.ralvato.torvino.app.R
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMap.BaseMapContracts
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMap.MonumentsMapAdapter
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory

abstract class BaseMapFragment: Fragment(), BaseContracts.View, OnMapReadyCallback, MapboxMap.OnMapClickListener {

    /**
     * Must be assigned before a monument is reselected or a monument list is set while
     * recyclerView exists, because both paths use it.
     */
    lateinit var basePresenter: BaseMapContracts.Presenter
    @JvmName("basePresenterAssign") fun setBasePresenter(presenter: BaseMapContracts.Presenter) { basePresenter = presenter }

    /**
     * Converts dp to pixels with the system display density and truncates the result. For example,
     * 30 dp at density 2.75 gives 82.5, which becomes 82.
     */
    val  Int.toPx: Int
        get() {
            val resources = Resources.getSystem()
            return (this * resources.displayMetrics.density).toInt()
        }
    @JvmName("toPxValue") fun getToPx(dp: Int) = dp.toPx

    /**
     * The reverse conversion, also truncated. For example, 100 px at density 2.0 gives 50.
     */
    val  Int.toDp: Int
        get() {
            val resources = Resources.getSystem()
            return (this / resources.displayMetrics.density).toInt()
        }

    /**
     * Unwraps ContextWrapper layers starting from the hosting activity until it reaches a
     * BaseActivity. It returns null when no BaseActivity is found, which includes the case where
     * the fragment has no activity.
     */
    fun getBaseActivity(): BaseActivity? {
        var context: Context? = activity
        while (context is ContextWrapper) {
            if (context is BaseActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    fun getMScreenWidth(): Int {
        // Throws if getBaseActivity returns null.
        return getBaseActivity()?.windowManager?.defaultDisplay?.width!!
    }

    fun getMScreenHeight(): Int {
        return getBaseActivity()?.windowManager?.defaultDisplay?.height!!
    }

    override fun getActivityContext(): Context? {
        return getBaseActivity()
    }

    override fun showErrorDialog(error: String?) {
        val main = getBaseActivity()
        main?.showErrorDialog(error)
    }

    /**
     * When a subclass returns true, updateMap adds each marker's position number as a text label.
     */
    open fun shouldAddText(): Boolean{
        return false
    }

    lateinit var map: MapView
    @JvmName("mapAssign") fun setMap(map: MapView) { this.map = map }

    /**
     * Each source is paired with the collection it was built from, so selection code can change
     * feature properties in place and resend the whole collection to the source with the same id.
     */
    var currentFeaturesPairs: MutableList<Pair<GeoJsonSource, FeatureCollection>> = mutableListOf()

    var geoJsonSource: GeoJsonSource? = null

    var currentMonument: Monument? = null
        set(value) {
            // Selecting the already selected monument opens its card
            if (field != null && field == value) {
                basePresenter.didSelectCardWithMonument(field!!)
                return
            }
            // For a new non-null monument, only the feature whose id string equals the monument id
            // gets the selected flag set to true. All other features get false.
            if (value != null) {
                currentFeaturesPairs.forEach {
                    Log.i("prop", it.first.id)

                    it.second.features.forEach { feature ->
                        feature.properties.addProperty(PROPERTY_SELECTED, feature.id == value.id.toString())
                    }
                    (mapboxMap?.getSource(it.first.id) as GeoJsonSource).setGeoJson(it.second)
                }
                // Reads the maxZoom dimension as a raw float, so the selected monument is shown at
                // the map's maximum zoom.
                val finalZoom = TypedValue()
                BaseApplication.appContext!!.resources.getValue(R.dimen.maxZoom, finalZoom, true)
                setMapCenter(value.latLng, finalZoom.float.toDouble())
                Log.i("MonumentLat", value.latLng.latitude.toString())
                Log.i("MonumentLong", value.latLng.longitude.toString())
                // The monument must be present in monuments with a matching id, because first()
                // throws otherwise. The found index drives both the card height animation and the
                // list scroll.
                val currentIndex = monuments.indexOf(monuments.filter { it.id == value.id }.first())
                monumentsAdapter?.animateViewHeightChange(currentIndex)
                recyclerView?.smoothScrollToPosition(currentIndex)
            }
            // A null value reaches this line without touching any feature, so clearing the
            // selection leaves the markers as they were.
            field = value
        }
    @JvmName("currentMonumentAssign") fun setCurrentMonument(monument: Monument?) { currentMonument = monument }

    var monuments: List<Monument> = mutableListOf()
        set(value) {
            field = value
            // The map is rebuilt even for an empty or one-item list. Only the adapter setup and
            // the camera fit are skipped for those lists.
            updateMap()
            if (field.size <= 1) {
                return
            }
            if (recyclerView != null){
                monumentsAdapter = MonumentsMapAdapter(basePresenter, field, getBaseActivity()!!, R.layout.monument_row_map)
                this.recyclerView!!.layoutManager = LinearLayoutManager(getBaseActivity()!!, LinearLayoutManager.HORIZONTAL, false)
                this.recyclerView!!.adapter = monumentsAdapter
            }

            // The bounds cover every monument. The bottom padding from getBottomSpace keeps
            // markers from sitting under the card list.
            val latLngBounds = LatLngBounds.Builder()
            value.forEach {
                latLngBounds.include(it.latLng)
            }
            // Fit the camera to all monuments once the map has had time to lay out
            android.os.Handler().postDelayed({ mapboxMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 30.toPx, 30.toPx, 30.toPx, getBottomSpace()))}, 200)

        }
    @JvmName("monumentsAssign") fun setMonuments(monuments: List<Monument>) { this.monuments = monuments }

    var mapboxMap: com.mapbox.mapboxsdk.maps.MapboxMap? = null

    var recyclerView: RecyclerView? = null
        set(value) {
            field = value
            // Removing the item animator turns off the default RecyclerView change animations.
            field?.itemAnimator = null
        }
    @JvmName("recyclerViewAssign") fun setRecyclerView(recyclerView: RecyclerView?) { this.recyclerView = recyclerView }

    var monumentsAdapter: MonumentsMapAdapter? = null


    override fun onMapReady(mapboxMap: com.mapbox.mapboxsdk.maps.MapboxMap?) {
        this.mapboxMap = mapboxMap
        // One TypedValue is reused for every dimension read. Each float is copied out before the
        // next getValue overwrites it.
        val finalZoom = TypedValue()
        BaseApplication.appContext!!.resources.getValue(R.dimen.maxZoom, finalZoom, true)
        val maxZoom = finalZoom.float
        BaseApplication.appContext!!.resources.getValue(R.dimen.minZoom, finalZoom, true)
        val minZoom = finalZoom.float
        mapboxMap?.setMaxZoomPreference(maxZoom.toDouble())
        mapboxMap?.setMinZoomPreference(minZoom.toDouble())
        this.mapboxMap!!.addOnMapClickListener(this)
        // mapLoaded runs after the zoom limits and click listener are set, but before the camera
        // target is bounded.
        mapLoaded()

        BaseApplication.appContext!!.resources.getValue(R.dimen.NELatitude, finalZoom, true)
        val NELatitude = finalZoom.float
        BaseApplication.appContext!!.resources.getValue(R.dimen.NELongitude, finalZoom, true)
        val NELongitude = finalZoom.float
        BaseApplication.appContext!!.resources.getValue(R.dimen.SWLatitude, finalZoom, true)
        val SWLatitude = finalZoom.float
        BaseApplication.appContext!!.resources.getValue(R.dimen.SWLongitude, finalZoom, true)
        val SWLongitude = finalZoom.float
        val romeBounds = LatLngBounds.Builder()
                .include(LatLng(NELatitude.toDouble(), NELongitude.toDouble())) // Northeast
                .include(LatLng(SWLatitude.toDouble(), SWLongitude.toDouble())) // Southwest
                .build()
        // Keeps the camera target inside the box built from the four configured corner dimensions.
        mapboxMap?.setLatLngBoundsForCameraTarget(romeBounds);
        // Without a card list the whole box fills the view. With a list, the bottom padding equals
        // the list height so the box stays visible above it.
        if (recyclerView == null){
            mapboxMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(romeBounds, 0))
        }
        else mapboxMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(romeBounds, 0, 0, 0, resources.getDimensionPixelSize(R.dimen.monumentsRecylerHeight)))
    }

    fun setMapCenter(center: LatLng, zoom: Double) {
        val nextPos = CameraPosition.Builder()
                .target(center)
                .zoom(zoom)
                .build()
        // The camera move is animated over 1000 ms.
        mapboxMap?.animateCamera(CameraUpdateFactory.newCameraPosition(nextPos), 1000)
    }

    open fun mapLoaded() {}

    override fun onMapClick(point: LatLng) {
        val pressedPointF = mapboxMap!!.projection.toScreenLocation(point)

        val touchableSensibility = 10
        val pressedRectF = RectF(pressedPointF.x.minus(touchableSensibility), pressedPointF.y.minus(touchableSensibility),
                pressedPointF.x.plus(touchableSensibility), pressedPointF.y.plus(touchableSensibility))

        // The first category, in this order, whose layer has a rendered feature at the tap wins.
        val categories = listOf(MonumentCategory.churches, MonumentCategory.monuments, MonumentCategory.bridgesFountains, MonumentCategory.squareBuilding)

        categories.forEach {
            // The layer ids match those built in updateMap from the same prefix and category
            // value.
            val features = mapboxMap?.queryRenderedFeatures(pressedPointF, "my.layer.id" + it.value.toString())
            features?.let {
                if (it.size > 0) {
                    val feature = it.first()
                    val currentPress = feature.id.toInt()
                    val newMonument = monuments.filter { it.id == currentPress }.firstOrNull()
                    // This runs the currentMonument setter. If the monument was already selected,
                    // the setter opens its card and returns without moving the camera.
                    currentMonument = newMonument

                    currentFeaturesPairs.forEach {
                        Log.i("prop", it.first.id)

                        // Marks the tapped feature by comparing feature ids directly, then resends
                        // each collection.
                        it.second.features.forEach { it.properties.addProperty(PROPERTY_SELECTED, it.id == feature.id) }

                        (mapboxMap?.getSource(it.first.id) as GeoJsonSource).setGeoJson(it.second)

                    }
                    // Stops after the first hit. A tap that hits no marker leaves the selection
                    // unchanged.
                    return
                }
            }
        }

    }

    fun updateMap() {
        mapboxMap?.layers?.forEach {
            // Removes layers whose id contains the prefix, ignoring case. The next line removes
            // every source on the map, not only this fragment's sources.
            if (it.id.contains("my.layer.id", true)){
                mapboxMap?.removeLayer(it)
            }
        }
        mapboxMap?.sources?.forEach { mapboxMap?.removeSource(it)}


        val categories = listOf(MonumentCategory.churches, MonumentCategory.monuments, MonumentCategory.bridgesFountains, MonumentCategory.squareBuilding)

        categories.forEach {
            val categoryType = it.value
            val filteredMonuments = monuments.filter { it.categoryType == categoryType }
            val features = filteredMonuments.map {
                val feature =  Feature.fromGeometry(Point.fromCoordinates(Position.fromCoordinates(it.longitude, it.latitude)))
                feature.id = it.id.toString()
                // 1-based position in the full monuments list, shown as marker label
                val index = monuments.indexOf(it) + 1
                feature.properties.addProperty("position", index)
                feature
            }
            val collection = FeatureCollection.fromFeatures(features)
            // After the loop, geoJsonSource holds the source of the last category.
            geoJsonSource = GeoJsonSource("my.data.source" + it.value, collection)
            currentFeaturesPairs.add(Pair(geoJsonSource!!, collection))
            mapboxMap?.addSource(geoJsonSource!!)


            val markerSymbolLayer = SymbolLayer("my.layer.id" + it.value, "my.data.source" + it.value)
                    .withProperties(
                            PropertyFactory.iconImage("my.image" + it.value),
                            PropertyFactory.iconAllowOverlap(true),
                            PropertyFactory.iconSize(Function.property(PROPERTY_SELECTED, Stops.categorical(Stop.stop(true, PropertyFactory.iconSize(1.3f)),
                                    Stop.stop(false, PropertyFactory.iconSize(1.0f)))))
                    )

            if (shouldAddText()){
                // The {position} token takes the position property. The negative vertical offset
                // moves the label upward.
                markerSymbolLayer.setProperties(PropertyFactory.textSize(12f),
                        PropertyFactory.textField("{position}"),
                        PropertyFactory.textColor(Color.BLACK),
                        PropertyFactory.textAnchor("top"),
                        PropertyFactory.textOffset(arrayOf(0f, -1.1f)),
                        PropertyFactory.iconAllowOverlap(true)
                )
            }

            // The image is registered under the same name that iconImage refers to, so the layer
            // can find its icon.
            mapboxMap?.addImage("my.image" + it.value, getBitmapForCategory(it))
            mapboxMap?.addLayer(markerSymbolLayer)
        }


    }

    override fun onDestroy() {
        super.onDestroy()
    }


    companion object {
        /**
         * The feature property key shared by the selection setter, the click handler and the
         * icon-size function.
         */
        val PROPERTY_SELECTED = "pop_selected"
    }

    open fun getBitmapForCategory(category: MonumentCategory): Bitmap{
        return category.icon
    }

    /**
     * 230 dp converted to pixels, used as the bottom padding when the camera is fitted to the
     * monuments.
     */
    open fun getBottomSpace() = 230.toPx
}
