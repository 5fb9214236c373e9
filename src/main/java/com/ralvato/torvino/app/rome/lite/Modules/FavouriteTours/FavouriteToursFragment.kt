/*
 * Displays the user's starred tours in a list that a presenter feeds. The fragment builds its
 * presenter at construction and forwards its lifecycle calls to it. Once the view exists, it asks
 * the presenter for data, and the presenter answers through showFavouriteTours. The tour adapter
 * sends card taps back to the same presenter.
 */
package com.ralvato.torvino.app.rome.lite.Modules.FavouriteTours

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torvino.app.Base.BaseFragment
import com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.View.TourAdapter
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Tour
import cz.kinst.jakub.view.SimpleStatefulLayout

class FavouriteToursFragment : BaseFragment(), FavouriteToursContracts.View {

    /**
     * Created with the fragment itself, so it exists before any lifecycle callback. It is set to
     * null in onDestroy, so any later safe call does nothing.
     */
    var presenter: FavouriteToursContracts.Presenter? =
        FavouriteToursPresenter(this)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_favoruites_monuments, container, false
        )
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    /**
     * The presenter is paused before super, while the fragment is still fully active.
     */
    override fun onPause() {
        presenter?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        presenter = null
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created here rather than in onCreate because its data load below needs
        // the inflated view.
        presenter?.onCreate()
        (this.view!!.findViewById(com.ralvato.torvino.app.R.id.createTourContainer) as FrameLayout?)?.visibility = View.GONE
        presenter?.loadData()
    }

    /**
     * A new adapter is built on every call, so a reload replaces the whole list. The stateful
     * layout shows its empty state for a zero-length list and its content otherwise.
     */
    override fun showFavouriteTours(tours: List<Tour>) {
        if(tours.isEmpty()) {
            (view!!.findViewById(com.ralvato.torvino.app.R.id.stateful_layout) as SimpleStatefulLayout).showEmpty()
        } else {
            (view!!.findViewById(com.ralvato.torvino.app.R.id.stateful_layout) as SimpleStatefulLayout).showContent()
        }
        val adapter = TourAdapter(presenter!!, tours, context!!, R.layout.favourite_tour_row)
        val linearLayoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        (view!!.findViewById(com.ralvato.torvino.app.R.id.monumentsRecyclerView) as RecyclerView).layoutManager = linearLayoutManager
        (view!!.findViewById(com.ralvato.torvino.app.R.id.monumentsRecyclerView) as RecyclerView?)?.adapter = adapter
    }

    /**
     * Redraws every row of whatever adapter is currently attached. If no adapter has been set yet,
     * nothing happens.
     */
    override fun refreshTourStatus(tour: Tour) {
        val adapter = (view!!.findViewById(com.ralvato.torvino.app.R.id.monumentsRecyclerView) as RecyclerView?)?.adapter
        adapter?.notifyDataSetChanged()
    }
}
