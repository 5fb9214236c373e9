/*
 * Drives the express-tour screen: the user picks a start position and a length of time, and a
 * route calculator returns the monuments that fit into that time. Setting startPosition schedules
 * calculateTour; the calculation runs on a background thread, and its result is posted back to the
 * UI thread, stored in monumentsList and pushed to the view. The slider reports offsets from
 * minInterval, so currentTime stays in minutes between 30 and 300. The router, created in onCreate
 * from the view's activity, opens the address search and hands the monument list on to
 * confirmation.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ExpressTour

import android.app.Activity
import android.os.Bundle
import android.location.Location
import android.os.Handler

import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseLocationPresenter
import com.ralvato.torvino.app.rome.lite.Object.StartPosition
import com.ralvato.torvino.app.rome.lite.Providers.RoutesCalculator
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument

import java.util.ArrayList
import java.util.Date

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.ocpsoft.prettytime.PrettyTime
import org.ocpsoft.prettytime.impl.DurationImpl
import org.ocpsoft.prettytime.units.Hour
import org.ocpsoft.prettytime.units.Minute

class ExpressTourPresenter private constructor(): BaseLocationPresenter(), ExpressTourContracts.Presenter {
    override fun saveTour() {
       router?.saveTour(monumentsList)
    }

    override fun calculateTour() {
        // Without a chosen start position nothing is calculated and the view is not told to show
        // loading.
        val startPos = startPosition?.position ?: return
        this.view?.loadingTour()
        // The Location only carries the start coordinates to the calculator.
        val current = Location("")
        current.latitude = startPos.latitude
        current.longitude = startPos.longitude

        doAsync {
            // currentTime in minutes is multiplied by 60, so 90 minutes is passed as 5400.0.
            tourCalculator.calculateCreateTour(current,currentTime.toDouble() * 60, {
                // The callback may run off the main thread, so the view and list updates are
                // posted to the UI thread.
                BaseApplication.appContext!!.runOnUiThread {
                    this@ExpressTourPresenter.view?.showMonuments(it)
                    this@ExpressTourPresenter.monumentsList = it
                    // The tour counts as complete when it holds from minValue to maxValue
                    // monuments, 2 to 50 by default, since size > 1 is the same as size >= 2.
                    this@ExpressTourPresenter.view?.refreshCompletedStatus(monumentsList.size > minValue - 1
                            && monumentsList.size <= maxValue, monumentsList.size)

                    this@ExpressTourPresenter.view?.tourLoaded()
                }
            }, {
                    this@ExpressTourPresenter.view?.loadingTour()
            })
        }
    }

    override fun loadData() {
        getLocation()
        // The slider runs from 0 to 270, one step per minute above minInterval.
        this.view?.setSliderValue(0, maxInterval - minInterval)
        // The slider's start stands for the 30-minute minimum until it is moved.
        this.currentTime = minInterval
        this.view?.setCurrentTime("-")


    }

    override fun confirmTourPlan() {
        TODO("not implemented")
    }

    override fun timeValueChanged(time: Int) {
        // A slider value of 60 gives 90 minutes, shown as one hour and thirty minutes.
        this.currentTime = time + minInterval
        this.view?.setCurrentTime(this.getToTime(currentTime))
    }

    var router: ExpressTourContracts.Router? = null

    var startPosition: StartPosition? = null
        set(value) {
            field = value
            if (value != null) {
                // Handler() binds to the calling thread's Looper, so the setter must be called on
                // such a thread. Every non-null assignment schedules one more calculation after
                // 600 ms.
                Handler().postDelayed({
                    this.calculateTour()
                }, 600)
            }
        }

    companion object {
        /**
         * There is a single shared instance, so the state survives between activities; onDestroy
         * clears the view and the router and lets go of the activity.
         */
        val instance : ExpressTourPresenter by lazy { Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE : ExpressTourPresenter = ExpressTourPresenter()
    }

    override var view: ExpressTourContracts.View? = null

    override fun showPositionSearch() {
        this.router?.showPointSelection()
    }

    override fun onCreate(bundle: Bundle?) {
        super<BaseLocationPresenter>.onCreate(bundle)
      
        // The router and context are replaced only when the view's context is an Activity.
        val activity = view?.activityContext as? Activity
        if (activity != null) {
            this.router = ExpressTourRouter(activity)
            this.context = activity
        }

    }

    override fun onResume() {
        super<BaseLocationPresenter>.onResume()
        if (this.startPosition != null) {
            this.view?.shouldFocusOnLocationBar(true)
            // Requires the chosen position to have a non-null name.
            this.view?.setCurrentLocationValue(this.startPosition!!.name!!)
        }else {
            this.view?.shouldFocusOnLocationBar(false)
            this.view?.setCurrentLocationValue("")
        }

        this.view?.refreshCompletedStatus(monumentsList.size > minValue - 1 && monumentsList.size <= maxValue, monumentsList.size)
    }

    override fun onDestroy() {
       this.view = null
        this.router?.unregister()
        this.router = null
        this.context = BaseApplication.appContext!!
    }

    // Formats a number of minutes as localized hours and minutes
    private fun getToTime(time: Int): String {
        // For 90 minutes, millis is 5400000, which gives 30 minutes and 1 hour.
        val millis = time.toLong() * 1000 * 60
        val minutes = millis / (1000 * 60) % 60
        val hours = millis / (1000 * 60 * 60) % 24
        var hs = ""
        var ms = ""

        val hduration = DurationImpl()
        hduration.quantity = hours
        val mduration = DurationImpl()
        mduration.quantity = minutes

        val prettyhours = pretty.getFormat(Hour())
        val prettyminutes = pretty.getFormat(Minute())

        // A zero part is left out of the text.
        if (hours > 0) {
            hs = "${prettyhours.format(hduration)} "
        }

        if (minutes > 0) {
            ms = prettyminutes.format(mduration)
        }

        return "$hs$ms"
    }

    override fun didSelectedMonument(monument: Monument) {
        this.view?.currentMonumentSelected(monument)
    }

    override fun didSelectCardWithMonument(monument: Monument) {
       
    }

    /**
     * Replaced as a whole by each calculation result.
     */
    var monumentsList: List<Monument> = ArrayList()

    var currentTime: Int = 0

    var minValue: Int = 2
    var maxValue: Int = 50
    val minInterval: Int = 30
    val maxInterval: Int = 300

    /**
     * Built once, from all stored monuments, when the shared instance is created.
     */
    val tourCalculator = RoutesCalculator(StorageProvider.instance.allMonuments)

    val pretty = PrettyTime(Date(), BaseApplication.locale)
}
