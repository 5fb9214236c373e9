/*
 * Builds ordered monument tours and the map paths between them from bundled JSON assets. The
 * constructor loads the distance table once into the shared classRoutes, then keeps only routes
 * whose start id is among the given monuments. nextMonument picks the first qualifying route
 * entry. Both calculateCreateTour overloads step through the tour with nextMonument and resolve
 * each id through StorageProvider: one stops when the list is used up, the other when a time
 * budget runs out. calculatePathsForMonuments then joins the stored path for each consecutive pair
 * into one point list.
 */
package com.ralvato.torvino.app.rome.lite.Providers

import android.location.Location
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.mapbox.mapboxsdk.geometry.LatLng
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import java.util.concurrent.TimeUnit

class RoutesCalculator(var monuments: List<Monument>) {

    companion object {
        /**
         * Shared across instances: while it is empty the constructor reads the asset, and later
         * instances reuse it.
         */
        var classRoutes: List<MonumentRoutes> = ArrayList()
    }

    private lateinit var routes: List<MonumentRoutes>
    /**
     * Ids of the given monuments. nextMonument skips any route target not in this list.
     */
    private lateinit var moumentsId: List<Int>

    init {
        // le distanze vengono lette dagli asset una sola volta e poi condivise
        if (classRoutes.isEmpty()) {

            val gson = Gson()
            val listType = object : TypeToken<List<MonumentRoutes>>() {}.type

            BaseApplication.appContext!!.assets.open("path/monumentDistances.json").bufferedReader().use {
                classRoutes = gson.fromJson<Any>(it, listType) as List<MonumentRoutes>
                routes = classRoutes
            }
        } else {
            routes = classRoutes
        }

        moumentsId = monuments.map { it.id }
        // For example, monuments with ids 3 and 7 keep only the routes that start at 3 and 7,
        // while classRoutes stays complete.
        routes = routes.filter { moumentsId.contains(it.id) }
    }

    /**
     * Starts from the first monument and records the current one at each step. It then drops that
     * monument from the remaining list and moves to the one nextMonument picks, with visited ids
     * excluded. The last monument left is appended at the end.
     */
    fun calculateCreateTour(arrayOfMonuments: List<Monument>): List<Monument> {

        val monuments = arrayOfMonuments.toMutableList()

        var lastMonument = arrayOfMonuments.firstOrNull()!!
        val array: MutableList<Monument> = mutableListOf()

        while (monuments.count() > 1) {
            array.add(lastMonument)

            Log.i("name", lastMonument.name)


            val current = monuments.filter {
                it.id == lastMonument.id
            }.firstOrNull()

            val currentIdx = monuments.indexOf(current)

            Log.i("CurrentIdx", currentIdx.toString())

            if (currentIdx >= 0) {
                monuments.removeAt(currentIdx)
            }

            val nextid = nextMonument(lastMonument, array.map { it.id })!!.id

            lastMonument = StorageProvider.getInstance().getMonument(nextid)
        }

        array.add(monuments.first())

        return array

    }

    /**
     * Starts at the monument nearest startingPosition. If there is none, it returns without
     * calling completion.
     */
    fun calculateCreateTour(startingPosition: Location, duration: Double, completion: (List<Monument>) -> Unit, errorDownloading: (String) -> Unit) {
        /// DOVE COMINCIO
        var lastMonument = StorageProvider.getInstance().getNearestMonument(startingPosition, monuments)

        if (lastMonument != null) {
            print(lastMonument.name)
            print(lastMonument.id)
        } else {
            return
        }

        val firstAudioDuration = lastMonument!!.audioDuration
        // The first stop counts its audio once, converted from milliseconds to seconds.
        var accumulatedDuration = (TimeUnit.MILLISECONDS.toSeconds(firstAudioDuration.toLong()))

        // aggiungo il monumento più vicino finché la durata accumulata rientra in quella disponibile
        var creationTour = mutableListOf<Monument>()
        // The budget is checked here, before a stop is added, so the stop whose cost pushes the
        // total past duration is never added.
        while (accumulatedDuration <= duration) {
            creationTour.add(lastMonument)
            val array = creationTour.map { it.id }
            // Every monument already fits the time: the tour ends here.
            val routeResult = nextMonument(lastMonument, array) ?: break

            lastMonument = StorageProvider.getInstance().getMonument(routeResult!!.id)
            val monumentAudioDuration = TimeUnit.MILLISECONDS.toSeconds((lastMonument!!.audioDuration * 2).toLong())
            // Each later stop adds its route distance plus twice its audio length. For example, a
            // distance of 120 with 90000 ms of audio adds 120 + 180 = 300.
            accumulatedDuration += routeResult.distance.toLong() + monumentAudioDuration
            val durataTotale = "Durata visita" + routeResult.distance.plus(monumentAudioDuration).toString()
            print(durataTotale)
            print("Durata accumulata " + accumulatedDuration.toString())

        }

        completion(creationTour)
    }

    /**
     * Returns the first entry in the starting monument's route list whose id is neither excluded
     * nor outside the current set. Returns null if the monument has no routes or no entry
     * qualifies.
     */
    fun nextMonument(startingMonument: Monument, exludedId: List<Int>): MonumentSingleRoute? {
        val monument = routes.filter {
            it.id == startingMonument.id
        }.firstOrNull()

        return if (monument != null) {
            // solo i monumenti non esclusi e presenti nella lista corrente
            val filteredroutes = monument.route.filter {
                !exludedId.contains(it.id) && moumentsId.contains(it.id)
            }
            filteredroutes.firstOrNull()
        } else null

    }

    fun openJsonForMonument(monument: Monument): JsonObject {
        Log.i("mapFile", "path/path" + monument.id + ".json")

        val input = BaseApplication.appContext!!.assets.open("path/path" + monument.id + ".json")
        val reader = input.bufferedReader()
        reader.use {
            val jsonObject = JsonParser().parse(it.readText()).asJsonObject
            reader.close()
            input.close()
            Log.i("mapFileClose", "path/path" + monument.id + ".json")
            return jsonObject
        }
    }

    /**
     * For each consecutive pair A, B, it reads A's file and takes the entry keyed A, then B. It
     * appends the coordinate pairs found in element 1 of that entry. A list with fewer than two
     * monuments yields no points.
     */
    fun calculatePathsForMonuments(monumentsArray: List<Monument>): List<LatLng> {
        val array = mutableListOf<LatLng>()

        var i = 0
        for (monument in monumentsArray) {
            if (i < monumentsArray.count() - 1) {
                val nextMonument = monumentsArray[i + 1]
                val json = openJsonForMonument(monument)

                if (json != null) {

                    val crossMonument = json.get(monument.id.toString())
                    val setForNextMonument: JsonElement = crossMonument!!.asJsonObject.get(nextMonument.id.toString())
                    val jsonarr = setForNextMonument.asJsonArray

                    if (jsonarr != null) {

                        for (x in jsonarr.get(1).asJsonArray) {
                            val internal = x.asJsonArray
                            array.add(LatLng(internal.get(0).asDouble, internal.get(1).asDouble))

                        }
                    }
                }
            }
            i++
        }

        return array
    }

}
