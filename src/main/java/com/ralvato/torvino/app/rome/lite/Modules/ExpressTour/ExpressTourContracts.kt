/*
 * Defines the view, presenter and router roles of the express tour screen. The presenter receives
 * slider, position and save events and pushes monuments, slider limits, time text, the selected
 * monument and loading state back to the view. The router handles leaving for point selection and
 * saving the chosen monuments.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ExpressTour

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMap.BaseMapContracts
import com.ralvato.torvino.app.rome.lite.Realm.Monument

object ExpressTourContracts {
    interface View : BaseContracts.View {

        fun showMonuments(array: List<Monument>)

        fun setSliderValue(min: Int, max: Int)

        fun refreshCompletedStatus(isVisible: Boolean, numberOfItems: Int)

        fun setCurrentLocationValue(text: String)

        fun setCurrentTime(time: String)

        fun currentMonumentSelected(monument: Monument)

        fun shouldFocusOnLocationBar(focusLocation: Boolean)

        fun tourLoaded()

        fun loadingTour()
    }

    interface Presenter: BaseMapContracts.Presenter {
        /**
         * Nullable because the fragment assigns itself here once its view exists.
         */
        var view: View?

        fun timeValueChanged(time: Int)

        fun calculateTour()

        fun confirmTourPlan()

        fun showPositionSearch()

        fun loadData()

        fun saveTour()
    }

    interface Router : BaseContracts.Router {
        fun showPointSelection()

        fun saveTour(array: List<Monument>)
    }
}
