/*
 * Defines the contracts of the tour screen. The presenter holds the Tour and pushes ready-made
 * strings, a bitmap and flags into the View through its show methods. It hands navigation to the
 * Router, which gets the tour as an argument for each screen it opens.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourMain

import android.graphics.Bitmap
import android.os.Bundle
import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenterInterface
import com.ralvato.torvino.app.rome.lite.Realm.Tour

object TourContracts {

    interface View : BaseContracts.View {
        fun show(title: String, subtitle: String, description: String, backgroundImage: Bitmap)
        /**
         * All three values arrive as display-ready strings, so the view does no formatting;
         * TourPresenter passes time, distance and tour.firstMonumentString.
         */
        fun showDistanceFromFirstMonument(distance:String, walkingTime: String, numberOfMonument: String)
        fun showLikeStatus(status:Boolean)
        fun showTourIsPlaying(status: Boolean)
    }

    interface Presenter: BaseLocationPresenterInterface {
        /**
         * The tour must be assigned before loadData or any action runs; TourPresenter sets it in
         * onCreate from the bundle's "id".
         */
        var tour : Tour
        fun didSelectLike()
        fun showTourMap()
        fun showTourImages()
        fun didSelectTourPlaying()
        fun loadData()
        fun showTourDetail()
        fun showPauseOrCancelTour()
    }

    interface Router: BaseContracts.Router {
        fun showTourMap(tour: Tour)
        fun showTourImages(tour: Tour)
        fun showPauseOrCancelTour(tour: Tour)
    }

}
