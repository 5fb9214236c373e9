/*
 * Shows two tour lists in a swipeable pager under a horizontal row of category buttons, and leaves
 * data and navigation to a presenter. The presenter is created with the fragment. Its onCreate
 * runs once the view exists, and on each resume onResume runs, then loadData. The pager and the
 * buttons use one index order: the presetted tour is 0 and the user tour is 1.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Tours.View

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import com.torvino.app.Base.BaseFragment
import com.ralvato.torvino.app.R
import com.ralvato.torvino.app.rome.lite.Modules.Tours.ToursContracts
import com.ralvato.torvino.app.rome.lite.Modules.Tours.ToursPresenter

class ToursFragment : BaseFragment(), ToursContracts.View {

    /**
     * Set to null in onDestroy, after which every ?. call on it does nothing, including those in
     * the click listeners.
     */
    var presenter: ToursContracts.Presenter? = ToursPresenter(this)
    /**
     * Only showButtonNamesFor sets this, and being lateinit it must be set before the pager
     * listener reports a page selection, or reading it throws.
     */
    lateinit var categoryAdapter: TourCategoryAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.ralvato.torvino.app.rome.lite.R.layout.fragment_tours, container, false)
    }


    override fun showTourContainerViews(presettedTour: Fragment, userTour: Fragment) {
        // Called on every resume: the page listener added below last time is dropped first.
        view!!.findViewById<ViewPager>(R.id.pager)!!.clearOnPageChangeListeners()
        // A new adapter is built on each call, and the fragments are added in the same order as
        // the button names, so indexes match.
        val adapter = ViewPagerAdapter(this.childFragmentManager)
        // The titles are a single space, so the tabs that setupWithViewPager creates show no
        // readable text.
        adapter.addFragment(presettedTour, " ")
        adapter.addFragment(userTour, " ")
        view!!.findViewById<ViewPager>(R.id.pager)!!.adapter = adapter
        view!!.findViewById<TabLayout>(R.id.tabs)!!.setupWithViewPager(view!!.findViewById<ViewPager>(R.id.pager)!!)

        //keep the category buttons in sync with the selected page
        view!!.findViewById<ViewPager>(R.id.pager)?.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageSelected(position: Int) {
                        // For example, swiping to the user tour page gives position 1, which marks
                        // the second button as current.
                        categoryAdapter.currentIndexPosition = position
                        categoryAdapter.notifyDataSetChanged()
                    }
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                }
        )
    }

    override fun showButtonNamesFor(presettedTour: String, userTour: String) {
        val names = mutableListOf(presettedTour, userTour)
        val context = context!!
        // Tapping button 1 calls setCurrentItem(1, true), and when the page changes this fires
        // onPageSelected(1) above, so the highlight follows.
        categoryAdapter = TourCategoryAdapter(names, context) { position ->
            view!!.findViewById<ViewPager>(R.id.pager)?.setCurrentItem(position, true)
        }

        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.categoryRecyclerView)?.layoutManager = manager
        view!!.findViewById<RecyclerView>(R.id.categoryRecyclerView)?.adapter = categoryAdapter
    }

    override fun onResume() {
        super.onResume()
        this.presenter?.onResume()
        this.presenter?.loadData()
    }

    override fun onPause() {
        // The presenter is paused before the fragment's own onPause, the reverse of the order used
        // in onResume.
        presenter?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.presenter?.onDestroy()
        this.presenter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.presenter?.onCreate()
        this.view!!.findViewById<ImageButton>(R.id.search).setOnClickListener { this.presenter?.showSearch() }
        this.view!!.findViewById<ImageButton>(R.id.addTourButton).setOnClickListener { this.presenter?.showAddTour() }
    }
}
