/*
 * Hosts the monuments screen: a vertical list of monuments and a horizontal row of categories,
 * both filled by calls from a MonumentsPresenter that the fragment creates for itself. Lifecycle
 * callbacks are forwarded to the presenter. Once the view exists, the presenter is asked to
 * create, load and refresh before the map and search buttons are wired. showMonuments keeps one
 * adapter and applies DiffUtil updates to it. It also tracks the free status from StorageProvider
 * and forces a full rebind when that status changes.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Monuments.View

import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import com.torvino.app.Base.BaseFragment
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.MonumentsContracts
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.MonumentsDiffUtilCallback
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.MonumentsPresenter
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory

class MonumentsFragment : BaseFragment(), MonumentsContracts.View {

    /**
     * Built at field initialisation with this fragment as its view; set to null in onDestroy, so
     * later ?. calls on it are skipped.
     */
    var presenter : MonumentsContracts.Presenter? = MonumentsPresenter(this)
    var adapter: MonumentsAdapter? = null
    /**
     * Free status seen on the previous showMonuments call; it starts false, so a first call while
     * the app is free also triggers a full rebind.
     */
    var isFree: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_monuments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onCreate()
        presenter?.loadData()
        presenter?.refreshData()
        // Called here because it dereferences view with !!, which is set once onCreateView has
        // returned.
        this.layoutView()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.presenter?.onDestroy()
        this.presenter = null
    }

    override fun onResume() {
        super.onResume()
        this.presenter?.onResume()
    }

    override fun onPause() {
        this.presenter?.onPause()
        super.onPause()
    }

    override fun showError(string: String) {
        TODO("not implemented")
    }

    override fun showMonuments(monuments: List<Monument>) {
        view ?: return // the tab is detached
        if (adapter == null) {
            // After onDestroy the presenter is null, and the !! throws.
            adapter = MonumentsAdapter(presenter!!, monuments,
                this.context!!, R.layout.monument_row)
        }
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.monumentsRecyclerView)?.layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.monumentsRecyclerView)?.adapter = adapter

        // On the first call the adapter was just built with this same list, so the diff is empty;
        // later calls compare the previous list with the new one.
        val diffResult = DiffUtil.calculateDiff(MonumentsDiffUtilCallback(adapter!!.monuments, monuments))
        // The list is swapped before dispatching, so rows rebound by the diff notifications read
        // the new data.
        adapter!!.monuments = monuments
            diffResult.dispatchUpdatesTo(adapter!!)
            // A change in appIsFree since the last call rebinds every row, even when the diff
            // reports no item changes.
            if (this.isFree != StorageProvider.getInstance().appIsFree()) {
                adapter!!.notifyDataSetChanged()
            }
        isFree = StorageProvider.getInstance().appIsFree()
    }

    override fun refreshMonumentStatus(monument: Monument) {
        TODO("not implemented")
    }

    override fun foundLocationForMonument(monument: Monument, distance: String) {
        TODO("not implemented")
    }

    override fun refreshMonumentLocation() {
        TODO("not implemented")
    }

    override fun showSelectionOptions(selection: List<MonumentCategory>) {
        view ?: return // the tab is detached
        // A new category adapter is built on every call.
        val categoryAdapter = MonumentCategoryAdapter(presenter!!,
            selection, this.context!!)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.categoryRecyclerView)?.layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.categoryRecyclerView)?.adapter = categoryAdapter
    }

    fun layoutView() {

        view!!.findViewById<ImageButton>(com.ralvato.torvino.app.R.id.mapButton).setOnClickListener {
            this.presenter?.didSelectMap()
        }

        view!!.findViewById<ImageButton>(com.ralvato.torvino.app.R.id.searchButton).setOnClickListener {
            this.presenter?.didSelectSearch()
        }
        // These resource flags can only hide the category list and the search button; nothing here
        // makes them visible again.
        if (! resources.getBoolean(R.bool.monumentsCategoriesVisible)) {
            view!!.findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.categoryRecyclerView)?.visibility = View.GONE
        }
        if (! resources.getBoolean(R.bool.isSearchAvailable)) {
            view!!.findViewById<ImageButton>(com.ralvato.torvino.app.R.id.searchButton)?.visibility = View.GONE
        }
    }
}
