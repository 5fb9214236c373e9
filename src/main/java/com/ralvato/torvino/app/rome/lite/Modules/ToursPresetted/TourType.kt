/*
 * Tour list kinds; the presenter sends presetted or myTours to the router.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted

enum class TourType {
    presetted,
    myTours,
    favourites
}
