/*
 * Sets out the roles for the tour images screen: the presenter holds the tour and pushes bitmaps
 * and image lists to the view.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourImages

import android.graphics.Bitmap

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Realm.Tour

object TourImagesContracts {
    interface View: BaseContracts.View {
        fun showBackgroundImage(image: Bitmap)

        fun showImages(images: List<TourImage>)
    }
    interface Presenter: BaseContracts.Presenter {
        var tour: Tour
        fun loadData()
    }
    interface Router: BaseContracts.Router
}
