/*
 * Realm-stored picture holding raw image bytes; the owning Monument is reached through a backlink
 * from Monument.pictures, and picture decodes the bytes on each read.
 */
package com.ralvato.torvino.app.rome.lite.Realm

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.RealmClass

@RealmClass
open class Picture : RealmObject() {
    var image: ByteArray? = null
    var triggerTime: Int = 0
    // Monuments whose "pictures" list contains this picture
    @LinkingObjects("pictures")
    private val owners: RealmResults<Monument>? = null
    /**
     * Throws if owners is null; when several monuments list this picture, only the first is
     * returned.
     */
    val monument: Monument?
        get() = owners!!.first()

    /**
     * Throws when image is null; BitmapFactory returns null if the bytes cannot be decoded.
     */
    val picture: Bitmap?
        get() = BitmapFactory.decodeByteArray(image!!, 0, image!!.size)
}
