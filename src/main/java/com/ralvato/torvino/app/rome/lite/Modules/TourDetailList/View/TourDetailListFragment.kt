/*
 * Fragment view for the tour's monument list. It forwards lifecycle calls to its presenter and,
 * once its layout exists, passes its arguments to presenter.onCreate and asks for data. It then
 * renders the list it gets back in a vertical RecyclerView.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourDetailList.View

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.torvino.app.Base.BaseFragment
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentsAdapter
import com.ralvato.torvino.app.rome.lite.Modules.TourDetailList.TourDetailListContracts
import com.ralvato.torvino.app.rome.lite.Modules.TourDetailList.TourDetailListPresenter
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class TourDetailListFragment: BaseFragment(), TourDetailListContracts.View {
    /**
     * The presenter is built with this fragment as its view as soon as the fragment is
     * constructed.
     */
    var presenter: TourDetailListContracts.Presenter? = TourDetailListPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tour_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        // The presenter pauses before the fragment does, the reverse of the order used in
        // onResume.
        presenter?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        // After this, every presenter?. call is skipped, but showListOfMonuments would throw on
        // presenter!!.
        presenter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments must carry an int "id". onCreate has to run first because loadData reads
        // the tour that it sets.
        presenter?.onCreate(arguments)

        presenter?.loadData()
    }


    // TourDetailListContracts

    override fun showListOfMonuments(array: List<Monument>) {
        // The presenter is passed as the adapter's click handler, so tapping a card reaches
        // didSelectCardWithMonument. context!! throws if the fragment is detached.
        val adapter = MonumentsAdapter(presenter!!, array, context!!, R.layout.tour_monument_row)
        val layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)

        view?.findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.listRecyclerView)?.layoutManager = layoutManager
        // Each call replaces the adapter, so the list shows only the latest array.
        view?.findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.listRecyclerView)?.adapter = adapter
    }

}
