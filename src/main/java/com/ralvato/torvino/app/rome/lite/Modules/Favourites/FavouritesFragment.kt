/*
 * Shows the favourites screen as a two-page pager, monuments then tours, with a horizontal strip
 * of names that follows the selected page. The fragment creates its presenter when it is
 * constructed and passes lifecycle events on to it. Once the view exists, it asks the presenter to
 * load data, and the presenter calls back showButtonNamesFor and then showContainerViews. Tapping
 * a name scrolls the pager, and swiping the pager moves the strip's highlight.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Favourites

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torvino.app.Base.BaseFragment
import com.ralvato.torvino.app.rome.lite.Modules.Tours.View.TourCategoryAdapter
import com.ralvato.torvino.app.rome.lite.Modules.Tours.View.ViewPagerAdapter
import com.ralvato.torvino.app.rome.lite.R
import kotlinx.android.synthetic.main.fragment_favourites.*

class FavouritesFragment : BaseFragment(), FavouritesContracts.View {

    lateinit var categoryAdapter: TourCategoryAdapter
    // Built with this fragment as its view. It is set to null in onDestroy, so later callbacks
    // made through it do nothing.
    var presenter: FavouritesContracts.Presenter? = FavouritesPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favourites, container, false)
    }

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
        presenter?.onCreate()
        // Runs after onCreate because the presenter builds its router there, and loadData needs
        // that router to read the names.
        presenter?.loadData()

        search.setOnClickListener { presenter?.showSearch() }
    }

    override fun showContainerViews(monuments: Fragment, tours: Fragment) {
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.addFragment(monuments, " ")
        // The page order matches the name order in showButtonNamesFor, so a strip index equals a
        // page index.
        adapter.addFragment(tours, " ")
        pager!!.adapter = adapter
        // With two pages, a limit of 2 keeps both pages alive while switching between them.
        pager.offscreenPageLimit = 2
        tabs!!.setupWithViewPager(pager!!)

        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Relies on categoryAdapter having been set by showButtonNamesFor before this
                // listener fires.
                categoryAdapter.currentIndexPosition = position
                categoryAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun showButtonNamesFor(monuments: String, tour: String) {
        val categories = mutableListOf(monuments, tour)
        categoryAdapter = TourCategoryAdapter(categories, context!!, { position: Int -> pager?.setCurrentItem(position, true) })

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        categoryRecyclerView?.layoutManager = layoutManager
        categoryRecyclerView?.adapter = categoryAdapter
    }
}
