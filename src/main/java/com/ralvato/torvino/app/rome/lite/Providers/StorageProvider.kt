/*
 * Keeps one process-wide object that sets up the Realm store (schema version 3 with a migration)
 * and wraps the reads and writes for monuments, tours, pictures and purchase status.
 * createRealmDatabase does the one-time import. It reads monuments from a per-language SQLite file
 * in external storage, adds fields from a bundled JSON asset and unzips the map. It then attaches
 * each monument's pictures, posting unzip progress notifications throughout, and finally adds
 * presetted tours if a resource flag allows. Tour ids come from newTour, which takes the highest
 * stored id plus one. Every call reaches this class through instance, so init has set the default
 * Realm configuration before any method runs.
 */
package com.ralvato.torvino.app.rome.lite.Providers

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.location.Location
import android.preference.PreferenceManager
import android.util.Log
import com.google.gson.JsonParser
import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.Common.Decompress
import com.ralvato.torvino.app.rome.lite.Common.LocationComparator
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Common.durationTimeForAudioFileForMonument
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Modules.Base.C4AMigration
import com.ralvato.torvino.app.rome.lite.Object.PresettedTour
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.InAppStatus
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.Picture
import com.ralvato.torvino.app.rome.lite.Realm.Tour
import com.vicpin.krealmextensions.*
import io.realm.Case
import io.realm.Realm
import io.realm.RealmConfiguration
import org.jetbrains.anko.doAsync
import java.io.File
import java.io.IOException
import java.util.ArrayList

class StorageProvider private constructor () {

    /**
     * Holder builds INSTANCE on first access and instance is lazy on top of that, so the Realm
     * setup in init runs once, on the first read of instance.
     */
    private object Holder { val INSTANCE = StorageProvider() }

    companion object {
        val instance: StorageProvider by lazy { Holder.INSTANCE }
        /**
         * The JVM name instanceValue keeps this function from clashing with the getInstance()
         * getter generated for the instance property.
         */
        @JvmName("instanceValue") fun getInstance() = instance
    }
    lateinit var realm: Realm


    init {
        println("This ($this) is a singleton")
        // BaseApplication.appContext must already be set when instance is first read, or the !!
        // throws.
        Realm.init(BaseApplication.appContext!!)
        val migration = C4AMigration()
        // Stored files with a lower schema version are passed through C4AMigration when opened.
        val realmConfig = RealmConfiguration.Builder()
                .schemaVersion(3)
                .migration(migration)
                .build()
        Realm.setDefaultConfiguration(realmConfig)
        // Realm instances are tied to the thread that opened them. This one belongs to the thread
        // that first reads instance, and newTour(name, list) saves through it.
        realm = Realm.getInstance(realmConfig)
    }


    /**
     * Throws NullPointerException through !! when no tour has this id; getMonument behaves the
     * same way.
     */
    fun getTour(id: Int): Tour {
        return Tour().queryFirst { equalTo("id",id) }!!
    }

    fun setVisitedMonument(monument: Monument, tour: Tour) {
        tour.addVisitedMonument(monument)
        tour.save()
    }


    fun getMonument(id: Int):Monument {
        return Monument().queryFirst { equalTo("id", id) }!!
    }

    /**
     * The getter gets its own JVM name so it does not clash with getAllMonuments(), and each read
     * runs a fresh query.
     */
    val allMonuments @JvmName("allMonumentsValue") get() = getAllMonuments()
    fun getAllMonuments():List<Monument> {
        return Monument().queryAll()
    }

    val starredMonuments @JvmName("starredMonumentsValue") get() = getStarredMonuments()
    fun getStarredMonuments(): List<Monument> {
        return Monument().query { equalTo("starred", true) }
    }

    fun getStarredTours(): List<Tour> {
        return Tour().query { equalTo("starred", true) }
    }

    /**
     * An empty query returns every monument. Otherwise it is a case-insensitive substring match on
     * name, so "rom" matches "Roma".
     */
    fun getMonuments(query: String):List<Monument> {
        if (query == "") {
            return getAllMonuments()
        }
        return Monument().query { this.contains("name",query, Case.INSENSITIVE) }
    }

    fun getTours(query: String):List<Tour> {
        return Tour().query { this.contains("name",query,Case.INSENSITIVE) }
    }

    fun addPresettedTours() {
        PresettedTour.getPresettedTours()
    }

    fun getPresettedTours():List<Tour> {
        return Tour().query { equalTo("isPresetted", true) }
    }

    fun getUserTours():List<Tour> {
        return Tour().query { equalTo("isPresetted", false) }
    }

    /**
     * Does nothing when the SQLite file is missing. Monuments must be imported from SQLite first,
     * because the JSON step looks each one up by id.
     */
    fun createRealmDatabase() {
        if (isMonumentsDatabaseInstalled()) {
            // The locale defaults to "" when the preference is unset, and AppConfig.getDb must
            // return a non-null file name for it.
            val language = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).getString(AppConfig.localeKey, "")
            val path = BaseApplication.appContext!!.getExternalFilesDir(null).path + "/" + AppConfig.getDb(language)!!
            Log.i("URL", path)
            // The file is opened read-only, and NO_LOCALIZED_COLLATORS skips the locale collator
            // setup on open.
            val database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS)
            try {
            var cursor = database.query(Tables.MONUMENTS, arrayOf(Monuments.LEVEL, Monuments.LONGITUDE, Monuments.LATITUDE, Monuments.ID, Monuments.NAME, Monuments.DESCRIPTION), null, null, null, null, null)

            if (cursor != null) {
                while (cursor.moveToNext()) {

                    val level = cursor.getInt(cursor.getColumnIndex(Monuments.LEVEL))
                    val longitude = cursor.getDouble(cursor.getColumnIndex(Monuments.LONGITUDE))
                    val latitude = cursor.getDouble(cursor.getColumnIndex(Monuments.LATITUDE))
                    val monumentId = cursor.getInt(cursor.getColumnIndex(Monuments.ID))
                    val name = cursor.getString(cursor.getColumnIndex(Monuments.NAME))
                    val description = cursor.getString(cursor.getColumnIndex(Monuments.DESCRIPTION))

                    val monument = Monument()
                    monument.id = monumentId
                    monument.latitude = latitude
                    monument.longitude = longitude
                    monument.name = name
                    monument.description = description
                    // Each row is saved on its own as soon as it is read.
                    monument.save()
                }

                cursor!!.close()

            }
            var count = 0
            // The JSON entries add isFree, category and the computed audio duration to monuments
            // that already exist.
            BaseApplication.appContext!!.assets.open("data/monuments.json").bufferedReader().use {
                val jsonElement = JsonParser().parse(it.readText())
                var jsonArray = jsonElement.asJsonArray
                for (monumentJson in jsonArray) {
                    val monumentJsonDict = monumentJson.asJsonObject
                    val monument = Monument().queryFirst { equalTo("id", monumentJsonDict.getAsJsonPrimitive("id").asInt) }
                    monument?.free = monumentJsonDict.getAsJsonPrimitive("isFree").asBoolean
                    monument?.categoryType = monumentJsonDict.getAsJsonPrimitive("category").asInt
                    // Any JSON id missing from the SQLite import makes the !! throw and stops the
                    // import.
                    val time = monument!!.durationTimeForAudioFileForMonument()
                    monument.audioDuration = time
                    Log.e("Status", "$count/${jsonArray.count()}")
                    // count is incremented before the message is built, so the notification is
                    // 1-based while the log line above is 0-based. With 40 entries, the first
                    // gives log "0/40" and notification "1/40".
                    count++
                    val parameters = HashMap<String, String>()

                    parameters.put("unzip", "Unzip: $count/${jsonArray.count()} \n${monument.name}")
                    ObservableCenter.postNotification(BaseApplication.appContext!!, NotificationType.unzip, parameters)
                    monument.save()
                }
            }

            // The map archive is unpacked between the monument import and the picture import.
            copyMap()

            // Populate the database with the pictures of each monument
            for (monument in Monument().queryAll()) {
                // Runs one query per monument, selecting the picture rows that carry that
                // monument's id.
                cursor = database.query(Tables.PICTURES, arrayOf(Pictures.MONUMENT_ID, Pictures.IMAGE, Pictures.SECONDS), Pictures.MONUMENT_ID + " = '" + monument.id + "'", null, null, null, null)

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val monumentId = cursor.getInt(cursor.getColumnIndex(Pictures.MONUMENT_ID))
                        val image = cursor.getBlob(cursor.getColumnIndex(Pictures.IMAGE))
                        val seconds = cursor.getInt(cursor.getColumnIndex(Pictures.SECONDS))
                        val picture = Picture()
                        val parameters = HashMap<String, String>()
                        Log.i("TorviNo", "0" + monument.name)
                        parameters.put("unzip", "Unzip images:  \n" + monument.name)
                        // A progress notification goes out for every picture row, not once per
                        // monument.
                        ObservableCenter.postNotification(BaseApplication.appContext!!, NotificationType.unzip, parameters)
                        picture.image = image
                        picture.triggerTime = seconds
                        // If pictures is null the picture is still saved but not linked to the
                        // monument.
                        monument.pictures?.add(picture)

                        picture.save()
                        // The monument is saved again after each picture so the link is kept.
                        monument.save()


                    }
                    cursor.close()
                }

            }
            } finally {
                // The SQLite file is closed even if the import throws. In that case the presetted
                // tours below are not created.
                database.close()
            }



            Log.i("TorviNo", "Presetted")
            // A boolean resource decides whether presetted tours are built.
            if (BaseApplication.appContext!!.resources.getBoolean(R.bool.isTourAvailable)) {
                PresettedTour.getPresettedTours()
            }
        }


    }



    /**
     * Builds the path the same way as createRealmDatabase and reports only whether that file
     * exists.
     */
    fun isMonumentsDatabaseInstalled():Boolean {
        val language = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).getString(AppConfig.localeKey, "")
        val path = BaseApplication.appContext!!.getExternalFilesDir(null).path + "/" + AppConfig.getDb(language)!!
        return File(path).exists()
    }

    fun appIsFree(): Boolean {
        // The InAppStatus row is created on first use, so a fresh install returns whatever isFree
        // a new InAppStatus holds.
        var status = InAppStatus().queryFirst()
        if (status == null) {
            status = InAppStatus()
            status.save()
        }
        return status.isFree
    }

    fun appBought() {
        // Needs the row to exist already, for example after appIsFree has run, or the !! throws.
        val status = InAppStatus().queryFirst()
        status!!.isFree = false
        status.save()
    }


    fun setStarred(value: Boolean, monument:Monument) {
        monument.starred = value
        monument.save()
    }

    fun setStarred(value: Boolean, tour: Tour) {
        tour.starred = value
        tour.save()
    }

    fun setPlaying(tour: Tour) {
        // Flips the flag, so two calls restore the original state.
        tour.isPlaying = !tour.isPlaying
        tour.save()
    }

    fun clear(tour: Tour) {
        // Removes every visited monument, which resets the tour's progress.
        tour.removeVisitedMonuments(tour.visitedMonuments)
        tour.save()
    }

    fun getNearestMonuments(amount: Int, monument: Monument): List<Monument> {
        val monumentsArray = ArrayList<Monument>()
        monumentsArray.addAll(Monument().queryAll())
        // Sorts a copy of all monuments by distance from the given monument's location. The
        // shorter result is a subList view backed by this copy.
        java.util.Collections.sort(monumentsArray, LocationComparator(monument.location))
        if (monument.count() >= amount) {
            return monumentsArray.subList(0, amount)
        }
        return monumentsArray

    }

    fun getNearestMonument(location: Location, monumentsArray: List<Monument>): Monument {
        // Sorts the caller's list in place. first() throws NoSuchElementException when the list is
        // empty.
        java.util.Collections.sort(monumentsArray, LocationComparator(location))
        return monumentsArray.first()

    }

    fun newTour(): Tour {
        // The new id is the highest stored id plus one, or 1 when there are no tours. Stored ids 1
        // and 4 give 5.
        val maxId = (Tour()
                .queryAll().maxOfOrNull { it.id }
                ?: 0) + 1
        return Tour().also {
            it.id = maxId
            // The tour is saved at once so the next newTour call sees its id.
            it.save()
        }
    }

    fun newPresettedTour(stringToLocalize: String, arrayMonument: List<Monument>): Tour {
        val tour = newTour()
        // The name is looked up as a string resource and falls back to the raw key.
        tour.name = byIdName(BaseApplication.appContext!!, stringToLocalize)
        tour.isPresetted = true
        tour.isCalculated = false
        tour.addMonuments(arrayMonument)
        tour.save()

        return tour
    }

    fun newTour(name: String, arrayMonument: List<Monument>): Tour {

        val tour = newTour()
        tour.name = name
        tour.isPresetted = false

        tour.addMonuments(arrayMonument)

        // Saves through the realm field, which belongs to the thread that first read instance.
        tour.saveManaged(realm)
        // The GeoJSON is computed and saved on a background thread, so mapData is still unset when
        // the tour is returned.
        doAsync({
            tour.mapData = tour.geoJsonDataString
            tour.save()
        })

        return tour
    }

    private fun byIdName(context: Context, name: String): String {
        val r = context.resources
        Log.i("Resource", name)

        // getIdentifier returns 0 when no string resource has this name.
        val id = r.getIdentifier(name, "string", context.packageName)
        // No string resource with this name: fall back to the name itself
        if (id == 0) {
            return name
        }

        return r.getString(id) ?: name

    }

    @Throws(IOException::class)
    fun copyMap(): Boolean {
        // Unzips the bundled map.zip into the app's private files directory. It returns true on
        // success and otherwise throws IOException.
        val path = "/data/data/" + BaseApplication.appContext!!.packageName + "/files/"
        Decompress.unzip(BaseApplication.appContext!!.assets.open("data/map.zip"), path)
        return true
    }
}
