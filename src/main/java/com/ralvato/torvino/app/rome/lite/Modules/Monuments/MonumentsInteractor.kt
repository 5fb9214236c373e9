/*
 * Reads the monuments that match a query from StorageProvider, orders and filters them by
 * category, and hands the list to output. The near-by category with a known location is ordered by
 * LocationComparator, with free monuments first. Any other case puts purchasable monuments first,
 * then keeps only the chosen category. For near-by without a location, every monument is kept.
 * After unregister, results go nowhere.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Monuments

import android.location.Location

import com.ralvato.torvino.app.rome.lite.Common.LocationComparator
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory

class MonumentsInteractor(var output: MonumentsContracts.InteractorOutput?) : MonumentsContracts.Interactor {
    override var currentLocation: Location? = null

    override fun findMonuments(filter: MonumentCategory) {
        findMonuments(filter,"")
    }

    override fun findMonuments(filter: MonumentCategory?, queryString: String) {
        val monuments = mutableListOf<Monument>()
        monuments += StorageProvider.getInstance().getMonuments(queryString)
        val location = currentLocation
        // A location is copied into a local first, so it stays non-null for the comparator.
        if (filter == MonumentCategory.nearby && location != null) {
            monuments.sortWith(LocationComparator(location))
            // filter keeps the comparator order inside each group, so the free ones come first and
            // each group stays in location order.
            val freeMonuments = monuments.filter { monument -> monument.free }
            val purchasableMonuments = monuments.filter { monument -> !monument.free }
            val orderedMonuments = mutableListOf<Monument>()
            orderedMonuments += freeMonuments
            orderedMonuments += purchasableMonuments
            output?.foundMonuments(orderedMonuments)
        } else {
            if (monuments.size > 1) {
                //sort on free attribute
                monuments.sortBy { monument -> monument.free }                
            }

            // filter for other filters
            val filteredMonuments = if(filter!=MonumentCategory.nearby){
                // Matches the category's value against each monument's categoryType.
                monuments.filter { monument -> filter?.value == monument.categoryType }
            }
            else{
                // Reached only for near-by without a location, so nothing is filtered out.
                monuments
            }

            output?.foundMonuments(filteredMonuments)
        }
    }

    override fun setFavouriteMonument(monument: Monument) {
        TODO("not implemented")
    }

    override fun unregister() {
        output = null
    }
}
