/*
 * Shows the express target-tour screen: after inflating the layout it passes the intent extras to
 * the presenter, asks it to load data and registers for tour-saved notifications. The presenter
 * answers through showMonuments, which builds a vertical list, and through refreshCompletedStatus,
 * which fades the save button in or out and updates the monument counter. The button's tag records
 * its state (true shown, false hidden, null never set) and gates saving. Lifecycle events are
 * forwarded to the presenter, which is released on destroy.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TargetTour

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper

import com.torvino.app.Base.BaseActivity
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Common.SpringHelper
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentsAdapter
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory
import kotlinx.android.synthetic.main.fragment_express_target_tour.*

class ExpressTargetTourActivity : BaseActivity(), TargetTourContracts.View {

    var presenter:TargetTourContracts.Presenter? = ExpressTargetTourPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_express_target_tour)

        presenter?.onCreate(intent.extras)

        presenter?.loadData()

        layoutView()

        saveButton.setOnClickListener {
            // Taps do nothing until refreshCompletedStatus has shown the button and set its tag to
            // true.
            if (saveButton?.tag == true) {
                presenter?.saveTour()
            }
        }

        backButton.setOnClickListener {
            finish()
        }

        ObservableCenter.addObserver(this, NotificationType.tourSaved, getTourSaved())
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        // The presenter is told first and then dropped, so any lifecycle call after this is
        // skipped by the safe calls.
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    /* -- VIEW CONTRACT -- */
    override fun refreshMonumentStatus(monument: Monument) {
        monumentsRecyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun refreshCompletedStatus(isVisible: Boolean, numberOfItems: Int) {
        if (isVisible) {
            // Already shown: only refresh the counter
            if (saveButton?.tag == true && saveButton.tag != null) {
                walkingText.text = getString(R.string.tagetTourNumberOfMonuments, numberOfItems)
                return
            }
            // Fades the button in by setting its alpha to the spring's current value plus 0.5.
            SpringHelper.getInstance().animate(2, 2, 8, 0.0f, 0.5, this, object : SimpleSpringListener() {
                override fun onSpringUpdate(spring: Spring?) {
                    val value = spring!!.currentValue.toFloat()
                    saveButton?.alpha = value + 0.5f
                }
            })
            saveButton?.tag = true

        } else {
            // Already hidden: only refresh the counter
            if (saveButton?.tag != true && saveButton.tag != null) {
                walkingText.text = getString(R.string.tagetTourNumberOfMonuments, numberOfItems)
                return
            }
            SpringHelper.getInstance().animate(2, 2, 8, 0.0f, 0.5, this, object : SimpleSpringListener() {
                override fun onSpringUpdate(spring: Spring?) {
                    val value = spring!!.currentValue.toFloat()
                    // Alpha falls as the spring value rises.
                    saveButton?.alpha = (1 - value)
                }
            })
            saveButton?.tag = false
        }
        // Reached only after an animation has started, so the counter is updated in both branches.
        walkingText.text = getString(R.string.tagetTourNumberOfMonuments, numberOfItems)
    }

    override fun showSelectionOptions(selection: List<MonumentCategory>) {
        // Not used here
    }

    fun layoutView() {
    }

    //Shows a list of Monuments
    override fun showMonuments(monuments: List<Monument>) {
        // The presenter must be non-null, so this must not run after onDestroy.
        val adapter = MonumentsAdapter(presenter!!,
                monuments, this, R.layout.target_monument_row)

        // A new vertical layout manager and a new adapter are set on every call, replacing any
        // previous list.
        val layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)


        monumentsRecyclerView?.setLayoutManager(layoutManager)

        monumentsRecyclerView?.setAdapter(adapter)
    }
}
