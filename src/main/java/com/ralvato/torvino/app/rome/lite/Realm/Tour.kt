/*
 * Persists a tour as a Realm object: an ordered list of monuments plus a list of those already
 * visited. The two lists together give the next unvisited monument and its 1-based position. The
 * route is computed on demand by a RoutesCalculator built from every stored monument, then
 * serialized as JSON coordinates.
 */
package com.ralvato.torvino.app.rome.lite.Realm

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ralvato.torvino.app.rome.lite.Providers.RoutesCalculator
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Tour : RealmObject() {

    /**
     * Realm keys the tour by this id, so the default 0 must be replaced before a second tour is
     * stored.
     */
    @PrimaryKey
    var id: Int = 0
    var name: String = ""
    var isPresetted: Boolean = false
    var isPlaying: Boolean = false
    var monuments = RealmList<Monument>()
    var visitedMonuments = RealmList<Monument>()
    var starred = false
    var mapData: String = ""
    var isCalculated = false

    // First monument of the tour that has not been visited yet
    val firstMonument: Monument
        get() {
            val remaining = monuments.toMutableList()
            visitedMonuments.forEach {
                // Each visited monument must also be in monuments (matched by id, since copies
                // differ), or removeAt throws. A duplicate removes only one matching entry per visit.
                val index = remaining.indexOfFirst { monument -> monument.id == it.id }
                remaining.removeAt(index)
            }
            // This throws when the list is empty or every monument has been visited.
            return remaining.firstOrNull()!!
        }

    /**
     * The result is 1-based: with monuments A, B, C and A visited, firstMonument is B at index 1,
     * giving "2".
     */
    val firstMonumentString: String
        get() = (monuments.indexOf(firstMonument) + 1).toString()

    fun addMonument(monument: Monument) {
        monuments.add(monument)
    }

    fun addMonuments(monumentsList: List<Monument>) {
        monuments.addAll(monumentsList)
    }

    fun addVisitedMonument(monument: Monument) {
        visitedMonuments.add(monument)
    }

    fun addVisitedMonuments(monumentsList: List<Monument>) = Unit
            .also { visitedMonuments.addAll(monumentsList) }

    /**
     * removeAll matches by equality, whereas firstMonument matches visited entries by id.
     */
    fun removeVisitedMonuments(monumentsList: List<Monument>) = Unit
            .also { visitedMonuments.removeAll(monumentsList) }

    /**
     * JvmName keeps this getter from clashing with the explicit getGeoJsonDataString method on the
     * JVM.
     */
    val geoJsonDataString @JvmName("geoJsonDataStringValue") get() = getGeoJsonDataString()
    fun getGeoJsonDataString() : String {
        // The path is recalculated on every call.
        val calculator = RoutesCalculator(StorageProvider.instance.allMonuments)
        val pathPoints = calculator.calculatePathsForMonuments(monuments)

        val coordsArray = JsonArray()
        pathPoints.forEach {
            val point = JsonArray()
            // Points are stored as longitude then latitude, matching the GeoJSON coordinate order.
            point.add(it.longitude)
            point.add(it.latitude)
            coordsArray.add(point)
        }

        val root = JsonObject()
        root.addProperty("type", "FeatureCollection")

        val feature = JsonObject()
        feature.addProperty("type", "Feature")

        val properties = JsonObject()
        properties.addProperty("name", "geojson-1")
        feature.add("properties", properties)

        val geometry = JsonObject()
        geometry.addProperty("type", "LineString")
        geometry.add("coordinates", coordsArray)
        feature.add("geometry", geometry)

        val features = JsonArray()
        features.add(feature)
        root.add("features", features)

        // Only the coordinate pairs are serialized, for example [[x1,y1],[x2,y2]].
        return coordsArray.toString()
    }
}
