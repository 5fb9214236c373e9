/*
 * Realm record keyed by mid holding a free flag, which starts true for every new instance.
 */
package com.ralvato.torvino.app.rome.lite.Realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class InAppStatus : RealmObject() {
    @PrimaryKey
    var mid: Int = 0
    var isFree: Boolean = false

    init {
        isFree = true
    }
}
