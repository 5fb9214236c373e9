/*
 * Shows the preset tours through a presenter it creates on construction and passes resume, pause
 * and destroy on to. On each resume it asks the presenter to load data. showTours switches the
 * stateful layout between its empty and content states and attaches a new TourAdapter to the
 * recycler. Tapping the empty state asks the presenter to add a new tour.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.View

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralvato.torvino.app.R
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.ToursPresettedContracts
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.ToursPresettedPresenter
import com.ralvato.torvino.app.rome.lite.Realm.Tour

import cz.kinst.jakub.view.SimpleStatefulLayout

class ToursPresettedFragment : com.torvino.app.Base.BaseFragment(), ToursPresettedContracts.View {
    /**
     * Does nothing, so this view redraws only through showTours.
     */
    override fun refreshTourStatus(tour: Tour) = Unit

    var presenter: ToursPresettedContracts.Presenter? = ToursPresettedPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.ralvato.torvino.app.rome.lite.R.layout.fragment_tour_presetted, container, false)
    }

    override fun onResume() {
        super.onResume()

        presenter?.onResume()
        presenter?.loadData()
    }

    override fun onPause() {
        presenter?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        // After this, every presenter?. call in the fragment does nothing.
        presenter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onCreate(this.arguments)
        // The empty state is the only place in this fragment that leads to didSelectAddNewTour.
        this.view!!.findViewById<SimpleStatefulLayout>(R.id.stateful_layout).emptyView.setOnClickListener {
            presenter?.didSelectAddNewTour()
        }
    }





    override fun showTours(tours: List<Tour>) {
        if (tours.isEmpty()) {
            view!!.findViewById<SimpleStatefulLayout>(R.id.stateful_layout).showEmpty()
        } else {
            view!!.findViewById<SimpleStatefulLayout>(R.id.stateful_layout).showContent()
        }
        // !! throws if this runs after onDestroy.
        val adapter = TourAdapter(presenter!!, tours,context!!,com.ralvato.torvino.app.rome.lite.R.layout.tour_row)
        // A new layout manager and adapter are set on every call, so the whole list is rebuilt
        // each time tours arrive.
        view!!.findViewById<RecyclerView>(R.id.monumentsRecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.monumentsRecyclerView).adapter = adapter
    }

}
