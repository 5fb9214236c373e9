/*
 * Loads the preset tours for the app. The companion's getPresettedTours first posts an unzip
 * progress notification, then returns the stored tours if there are any. Otherwise it parses the
 * bundled JSON asset into PresettedTour entries, resolves each entry's monument IDs through
 * StorageProvider, routes them with RoutesCalculator and saves the result as a new tour, posting a
 * numbered progress notification for each entry. BaseApplication.appContext must be set before the
 * call, since it is force-unwrapped.
 */
package com.ralvato.torvino.app.rome.lite.Object

import com.beust.klaxon.JsonArray
import com.beust.klaxon.Klaxon
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Providers.RoutesCalculator
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.Tour

/**
 * Contains presetted tour information
 */
data class PresettedTour (
        /** Key of the name */
        var titleNameKey: String,
        /** Key of the description */
        var titleDesciptionKey: String = "",
        /** List of Monuments' IDs */
        var monumentsList: List<Int>) {

    companion object Companion {
        /**
         * Returns the stored preset tours, creating them from the bundled asset if none are stored yet
         */
        fun getPresettedTours(): List<Tour> {
            val r = HashMap<String, String>()
            r["unzip"] = BaseApplication.appContext!!.getString(R.string.addNewTour)
            ObservableCenter.postNotification(BaseApplication.appContext!!, NotificationType.unzip, r)

            // The asset is parsed only when storage returns an empty list.
            val presettedTours = StorageProvider.instance.getPresettedTours()
            if (presettedTours.isNotEmpty()) {
                return presettedTours
            }

            val realtoursList = arrayListOf<Tour>()
            val klaxon = Klaxon()
            val stream = BaseApplication.appContext!!.assets.open("data/presettedTours.json")
            // The asset must hold a top-level JSON array, or the cast fails; stream.use closes the
            // asset stream even if parsing throws.
            val parsedResults = stream.use { klaxon.parseFromJsonArray<PresettedTour>(klaxon.parser(PresettedTour::class).parse(klaxon.toReader(it)) as JsonArray<*>) }
            // pos starts at 1, so the second of five entries shows progress as "2/5".
            var pos = 1
            for (current in parsedResults!!) {
                val rc = HashMap<String, String>()
                rc["unzip"] = "${BaseApplication.appContext!!.getString(R.string.addNewTour)} $pos/${parsedResults.size}"
                ObservableCenter.postNotification(BaseApplication.appContext!!, NotificationType.unzip, rc)

                val list = arrayListOf<Monument>()

                current.monumentsList.forEach {
                    // Monuments are added in the order the entry lists their IDs, and that ordered
                    // list is what the route calculator receives.
                    val monument = StorageProvider.instance.getMonument(it)
                    list.add(monument)
                }

                val calculator = RoutesCalculator(list)

                // Only the name key and the computed route are passed here; titleDesciptionKey is
                // not used.
                val t = StorageProvider.instance.newPresettedTour(current.titleNameKey, calculator.calculateCreateTour(list))
                realtoursList.add(t)
                pos++
            }

            return realtoursList
        }

    }
}
