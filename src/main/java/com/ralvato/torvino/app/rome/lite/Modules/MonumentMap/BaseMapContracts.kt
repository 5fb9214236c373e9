/*
 * Declares the two monument-selection callbacks a map presenter must offer, on top of the base
 * location presenter interface.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentMap

import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenterInterface
import com.ralvato.torvino.app.rome.lite.Realm.Monument

object BaseMapContracts {
    interface Presenter : BaseLocationPresenterInterface {
        fun didSelectCardWithMonument(monument: Monument)
        fun didSelectedMonument(monument: Monument)
    }
}
