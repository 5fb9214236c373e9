/*
 * Hosts the favourites screen as a fragment that builds its own presenter, forwards lifecycle
 * events to it and renders whatever list the presenter hands back. Once onDestroy has run, the
 * presenter reference is null, so every later forwarded call is skipped.
 */
package com.ralvato.torvino.app.rome.lite.Modules.FavouriteMonuments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.torvino.app.Base.BaseFragment
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentsAdapter
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument

import cz.kinst.jakub.view.SimpleStatefulLayout

class FavouriteMonumentsFragment : BaseFragment(), FavouriteMonumentsContracts.View {

	var presenter: FavouriteMonumentsContracts.Presenter? = FavouriteMonumentsPresenter(this)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_favoruites_monuments, container, false)

	override fun onResume() {
		super.onResume()
		presenter?.onResume()
	}

	override fun onPause() {
		presenter?.onPause()
		super.onPause()
	}

	override fun onDestroy() {
		super.onDestroy()
		presenter?.onDestroy()
		presenter = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// onCreate must run before loadData. It sets up the router and context, and loadData calls
		// straight back into showFavouriteMonuments, which needs the inflated view.
		presenter?.onCreate()
		presenter?.loadData()
		this.view!!.findViewById<Button>(com.ralvato.torvino.app.R.id.button2).setOnClickListener {
			presenter?.didSelectCreateNewTourFromFavourites()
		}
	}

	override fun showFavouriteMonuments(monuments: List<Monument>) {
		// An empty list switches the stateful layout to its empty state, yet the recycler below
		// still gets an adapter.
		if (monuments.isEmpty()) {
			view!!.findViewById<SimpleStatefulLayout>(com.ralvato.torvino.app.R.id.stateful_layout).showEmpty()

		} else {
			view!!.findViewById<SimpleStatefulLayout>(com.ralvato.torvino.app.R.id.stateful_layout).showContent()
		}
		// Each call replaces the old adapter and layout manager with new ones. The presenter
		// passed in must not yet have been cleared by onDestroy.
		val adapter = MonumentsAdapter(presenter!!, monuments, context!!, R.layout.favourite_monument_row)
		val lm = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
		view!!.findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.monumentsRecyclerView)?.layoutManager = lm
		view!!.findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.monumentsRecyclerView)?.adapter = adapter
	}
}
