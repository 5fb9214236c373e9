/*
 * Realm record for a point of interest with its coordinates, texts, flags, audio length and
 * pictures. Computed getters derive its lock state, category, a formatted duration, a decoded main
 * image, and location or map forms of its position. None of these derived values is stored; each
 * getter recomputes from the fields on every access.
 */
package com.ralvato.torvino.app.rome.lite.Realm

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location

import com.mapbox.mapboxsdk.geometry.LatLng
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

import java.util.concurrent.TimeUnit

@RealmClass
open class Monument:RealmObject() {
    @PrimaryKey var id:Int = 0
    var latitude: Double = 0.0
    var longitude:Double = 0.0
    var description:String = ""
    var name:String = ""
    var starred: Boolean = false
    var free: Boolean = true
    var categoryType: Int = 0
    var audioDuration: Int = 0
    var pictures: RealmList<Picture>? = null

    /**
     * Locked only when the app is in its free mode and this record is not marked free.
     */
    val isLocked: Boolean
        get() = StorageProvider.getInstance().appIsFree() && !free

    val category: MonumentCategory
        get() = MonumentCategory.fromRawValue(categoryType)

    // audioDuration is in milliseconds, formatted as mm:ss
    val audioDurationString: String
        get() {
            // Shows minutes modulo one hour and seconds modulo one minute, so 125000 ms gives
            // 02:05, and whole hours are dropped (3725000 ms also gives 02:05).
            return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(audioDuration.toLong()) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(audioDuration.toLong())), TimeUnit.MILLISECONDS.toSeconds(audioDuration.toLong()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(audioDuration.toLong())))
        }

    // The main image is the first picture without a trigger time
    val image: Bitmap?
        get() {
            val imgBytes = pictures?.filter { it.triggerTime == 0 }?.first()?.image
            return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes!!.size)
        }

    val location: Location
        get() {
            // Builds a fresh Location with an empty provider name from the stored coordinates on
            // each access.
            val res = Location("")
            res.latitude=latitude
            res.longitude=longitude
            return res
        }

    val latLng: LatLng
        get() {
            return LatLng(latitude, longitude)
        }

}
