/*
 * Looks up address suggestions and place coordinates through the Google Places GeoDataClient and
 * reports each outcome to the output callbacks. getRemotePlaces turns autocomplete predictions
 * into StartPosition entries that carry a place id but no coordinates. getPlaceLocation later
 * resolves one such id into coordinates. The activity must be set before either call. The client
 * is created only inside getRemotePlaces, so getPlaceLocation depends on a search having run
 * first. unregister clears output, so answers that arrive afterwards are dropped.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ExpressTourAddress

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.util.Log

import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse
import com.google.android.gms.location.places.GeoDataClient
import com.google.android.gms.location.places.PlaceBufferResponse
import com.google.android.gms.location.places.Places
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.ralvato.torvino.app.rome.lite.Object.StartPosition
import com.ralvato.torvino.app.rome.lite.R

class ExpressAddressInteractor(var output: ExpressAddressContracts.InteractorOutput?) : ExpressAddressContracts.Interactor {
    override lateinit var activity: Activity
    private var mGeoDataClient: GeoDataClient? = null
    private val latLngBounds = LatLngBounds(LatLng(41.8157, 12.434177), LatLng(41.9395, 12.54464)) // Bounds used for the autocomplete search

    override fun getRemotePlaces(query: String) {
        // The client is created lazily, once, and then reused for later searches and for
        // getPlaceLocation.
        if (mGeoDataClient == null)
            mGeoDataClient = Places.getGeoDataClient(activity, null)
        val typeFilter = AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
                .setCountry("IT")
                .build()
        Log.i("Bounds", latLngBounds.contains(LatLng(10.382981, 43.724591)).toString())
        // Results come back asynchronously; the query is captured so it can be echoed back with
        // the results.
        val task = mGeoDataClient!!.getAutocompletePredictions(query, latLngBounds, typeFilter)
        task.addOnSuccessListener(object: OnSuccessListener<AutocompletePredictionBufferResponse> {
            override fun onSuccess(buffer: AutocompletePredictionBufferResponse) {
                // Predictions whose full text lacks the " RM," substring are discarded, on top of
                // the bounds and the Italy-only address filter.
                val result = buffer.filter {
                    it.getFullText(null).contains(" RM,")
                }
                                var final: MutableList<StartPosition> = mutableListOf()
                                for (res in result) {
                                    val label = res.getFullText(null).toString()
                                    val placeId = res.placeId
                                    // Each entry keeps a null position and the prediction's
                                    // placeId, which getPlaceLocation needs to fetch coordinates
                                    // on demand.
                                    final.add(StartPosition(label, null, ContextCompat.getColor(activity, R.color.autoCompleteColor), ContextCompat.getDrawable(activity, R.drawable.autocompletepin)!!, placeId))
                                }
                                // The original query is returned with the list so the receiver can
                                // discard answers to stale queries.
                                if (output != null) output!!.remotePlacesFound(final, query)
                                // The buffer is released only after all labels and ids have been
                                // read out of it.
                                buffer.release()
            }
        })
        task.addOnFailureListener(object: OnFailureListener {
            override fun onFailure(exception: Exception) {
                // A failed lookup is reported as an empty list, so the receiver treats it like a
                // search with no matches.
                if (output != null) output!!.remotePlacesFound(mutableListOf(), query)
            }
        })
    }

    override fun getPlaceLocation(position: StartPosition) {
        // An entry without a place reference cannot be resolved, so it fails at once with the
        // generic message.
        if (position.googleReference == null) {
            if (output != null) output!!.foundRemotePositionFailedWithError(activity.getString(R.string.positionGoogleFailed))
            return
        }
        // If no client exists yet, task is null, no request is made and the output receives no
        // callback.
        val task = mGeoDataClient?.getPlaceById(position.googleReference!!)
        task?.addOnCompleteListener(object: OnCompleteListener<PlaceBufferResponse> {

            override fun onComplete(task: Task<PlaceBufferResponse>) {
                if (task.isSuccessful) {
                    val buffer = task.result
                    // Only the first place in the buffer is used; an empty or null buffer falls
                    // through to the generic error below.
                    if (buffer != null && buffer.count > 0) {
                        val place = buffer.get(0)
                        Log.i("Name", "Place found: " + place.name)
                        // Google's LatLng is converted into a Mapbox LatLng and written into the
                        // caller's own StartPosition object.
                        position.position = com.mapbox.mapboxsdk.geometry.LatLng(place.latLng.latitude, place.latLng.longitude)
                        buffer.release()
                        output?.foundRemotePositionFor(position)
                        return
                    }
                    buffer?.release()
                }
                // A failed task is reported once, by the failure listener below.
                if (task.exception == null) output?.foundRemotePositionFailedWithError(activity.getString(R.string.positionGoogleFailed))
            }

        })
        task?.addOnFailureListener(object: OnFailureListener {

            override fun onFailure(exception: Exception) {
                // The exception's localized message is shown when it has one; otherwise the
                // generic string is used.
                output?.foundRemotePositionFailedWithError(exception.localizedMessage ?: activity.getString(R.string.positionGoogleFailed))
            }

        })
    }

    override fun unregister() {
        output = null
    }
}
