/*
 * Orders monuments by straight-line distance in metres from a replaceable origin, so an ascending
 * sort puts the nearest first.
 */
package com.ralvato.torvino.app.rome.lite.Common

import android.location.Location

import com.ralvato.torvino.app.rome.lite.Realm.Monument

import java.util.Comparator

class LocationComparator(internal var origin:Location) : Comparator<Monument>{
    override fun compare(left: Monument, right: Monument): Int {
        val distance1 = left.location.distanceTo(origin)
        val distance2 = right.location.distanceTo(origin)
        return distance1.compareTo(distance2)
    }
}
