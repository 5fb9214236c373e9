/*
 * Map fragment of the express tour that passes user input to a shared presenter and shows what the
 * presenter returns. The seek bar sends each time change to the presenter, and releasing it asks
 * for a tour to be calculated. The save button's enabled state lives in its tag (null, true or
 * false), which refreshCompletedStatus switches with a fade and which the click handler checks
 * before saving. Loading state is forwarded to the host activity only when that activity is an
 * ExpressTourActivity.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ExpressTour

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import com.torvino.app.Base.BaseMapFragment
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.mapbox.mapboxsdk.maps.MapView
import com.ralvato.torvino.app.R
import com.ralvato.torvino.app.rome.lite.Common.SpringHelper
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMap.BaseMapContracts
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class ExpressTourFragment : BaseMapFragment(), ExpressTourContracts.View, SeekBar.OnSeekBarChangeListener{

    /**
     * Becomes true after the first release of the seek bar, so the label-collapse animation plays
     * only once.
     */
    private var timeIsEmpty: Boolean = false
    /**
     * Uses the presenter's shared instance; onDestroy clears this reference.
     */
    var presenter: ExpressTourContracts.Presenter? = ExpressTourPresenter.instance

    override fun shouldFocusOnLocationBar(focusLocation: Boolean) {
        val params = getView().findViewById<TextView>(R.id.tourStartingTv).layoutParams
        // Focusing collapses the starting-point label to zero height; otherwise it gets 48 passed
        // through getToPx.
        params.height = if (focusLocation) 0 else getToPx(48)
        getView().findViewById<TextView>(R.id.tourStartingTv).layoutParams = params
    }

    override fun getBottomSpace(): Int {
        return getToPx(30)
    }

    override fun setCurrentTime(time: String) {
        getView().findViewById<TextView>(R.id.minuteAmountTV).text = time
    }

    override fun setCurrentLocationValue(text: String) {
        getView().findViewById<EditText>(R.id.choosePositionEt).setText(text)
    }

    override fun setSliderValue(min: Int, max: Int) {
        getView().findViewById<SeekBar>(R.id.seekBar).max = max
        // The listener is attached before progress is set, so a change in progress made here
        // reaches presenter.timeValueChanged.
        getView().findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(this)
        getView().findViewById<SeekBar>(R.id.seekBar).progress = min
        getView().findViewById<EditText>(R.id.choosePositionEt).setOnClickListener {
            presenter?.showPositionSearch()
        }
    }

    override fun loadingTour() {
        if (activity is ExpressTourActivity) {
            (activity as ExpressTourActivity).showLoading(true)
        }
    }

    override fun tourLoaded() {
        if (activity is ExpressTourActivity) {
            (activity as ExpressTourActivity).showLoading(false)
        }
    }

    override fun showMonuments(array: List<Monument>) {
        // Copies into a new mutable list so setMonuments gets its own list rather than the
        // caller's.
        val list = mutableListOf<Monument>()
        list.addAll(array)
        setMonuments(list)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        val view = inflater.inflate(com.ralvato.torvino.app.rome.lite.R.layout.fragment_express_map, container, false)
        presenter?.view = this
        return view
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        // The presenter is paused before the fragment's own pause handling runs.
        presenter?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told to destroy before the reference is dropped.
        presenter?.onDestroy()
        presenter = null
    }

    override fun onViewCreated(view: android.view.View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onCreate()
        presenter?.view = this
        // The save button's tag holds whether saving is currently enabled
        getView().findViewById<ImageButton>(R.id.saveButton).setOnClickListener {
            if (getView().findViewById<ImageButton>(R.id.saveButton).tag == true) {
                presenter?.saveTour()
            }
        }
        presenter?.view = this
        // The view is attached before loadData so that results can be shown on it.
        presenter?.loadData()
        this.setRecyclerView(getView().findViewById<RecyclerView>(R.id.recyclerExpress))
        this.setBasePresenter(presenter as BaseMapContracts.Presenter)

        this.setMap(getView().findViewById<MapView>(R.id.mapViewExpress))
        // Registers this fragment to be called back when the map is ready.
        this.map.getMapAsync (this)
    }

    override fun currentMonumentSelected(monument: Monument) {
        this.setCurrentMonument(monument)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Fires for every progress change, including ones set in code, not only user drags.
        presenter?.timeValueChanged(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (!timeIsEmpty) {
            SpringHelper.getInstance().animate(6, 2, 8, 0f, 1.0, getBaseActivity(), object : SimpleSpringListener() {
                override fun onSpringUpdate(spring: Spring?) {
                    val currentValueFloat = spring!!.currentValue.toFloat()

                    val params = getView().findViewById<TextView>(R.id.tourLabelTimingTv).layoutParams
                    // Label height shrinks as the spring value grows: if getToPx(44) gives 132 and
                    // the value is 0.25, the height is 99.
                    val value = (getToPx(44).toFloat() * (1 - currentValueFloat)).toInt()
                    Log.i("value", value.toString())
                    params.height = (getToPx(44) * (1 - currentValueFloat)).toInt()
                    getView().findViewById<TextView>(R.id.tourLabelTimingTv).layoutParams = params
                    getView().findViewById<TextView>(R.id.tourLabelTimingTv).alpha = 1 - currentValueFloat
                    getView().findViewById<TextView>(R.id.tourStartingTv).alpha = currentValueFloat
                    getView().findViewById<FrameLayout>(R.id.choosePositionContainerExpress).alpha = currentValueFloat
                }
            })
            timeIsEmpty = true
        }
        // A tour is recalculated on every release, not only the first.
        presenter?.calculateTour()
    }

    override fun refreshCompletedStatus(isVisible: Boolean, numberOfItems: Int) {
        if (isVisible) {
            // Already enabled: only the monument count text is refreshed, with no new fade.
            if (getView().findViewById<ImageButton>(R.id.saveButton).tag == true
                    && getView().findViewById<ImageButton>(R.id.saveButton).tag != null) {
                getView().findViewById<TextView>(R.id.walkingText).text =
                        getString(com.ralvato.torvino.app.rome.lite.R.string.tagetTourNumberOfMonuments, numberOfItems)
                return
            }
            SpringHelper.getInstance().animate(2, 2, 8, 0f, 0.5, activity, object : SimpleSpringListener() {
                override fun onSpringUpdate(spring: Spring?) {
                    val currentValueFloat = spring!!.currentValue.toFloat()
                    // The button fades from alpha 0.5 upward, so a spring value of 0.5 gives full
                    // opacity.
                    getView().findViewById<ImageButton>(R.id.saveButton).alpha = currentValueFloat + 0.5f
                }
            })
            getView().findViewById<ImageButton>(R.id.saveButton).tag = true
        } else {
            // Already disabled (tag false) skips the fade, but a null tag still animates, so the
            // first disable always fades.
            if (getView().findViewById<ImageButton>(R.id.saveButton).tag != true
                    && getView().findViewById<ImageButton>(R.id.saveButton).tag != null) {
                getView().findViewById<TextView>(R.id.walkingText).text =
                        getString(com.ralvato.torvino.app.rome.lite.R.string.tagetTourNumberOfMonuments, numberOfItems)
                return
            }
            SpringHelper.getInstance().animate(2, 2, 8, 0f, 0.5, activity, object : SimpleSpringListener() {
                override fun onSpringUpdate(spring: Spring?) {
                    val currentValueFloat = spring!!.currentValue.toFloat()
                    // Disabled fade goes downward from 1, so a spring value of 0.5 leaves the
                    // button at alpha 0.5.
                    getView().findViewById<ImageButton>(R.id.saveButton).alpha = 1 - currentValueFloat
                }
            })
            getView().findViewById<ImageButton>(R.id.saveButton).tag = false
        }
        // Both animated paths end here, so the count text is updated in every case.
        getView().findViewById<TextView>(R.id.walkingText).text =
                getString(com.ralvato.torvino.app.rome.lite.R.string.tagetTourNumberOfMonuments, numberOfItems)
    }

}
