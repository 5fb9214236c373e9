/*
 * Runs a search screen. Each change to searchEdit sends the query to the presenter, and showResult
 * puts the matching monuments and tours into a sticky-header list. Lifecycle calls go to the
 * presenter, and onDestroy releases it.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.Tour

import kotlinx.android.synthetic.main.activity_search.*

import org.zakariya.stickyheaders.StickyHeaderLayoutManager

class SearchActivity : BaseActivity(), SearchContracts.View {

    /**
     * Built when the activity is constructed, with this activity as its view; it is nullable so
     * onDestroy can drop it.
     */
    var presenter: SearchContracts.Presenter? = SearchPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.ralvato.torvino.app.rome.lite.R.layout.activity_search)

        // The extras go to the presenter before the first search call.
        presenter?.onCreate(intent.extras)

        // Searches with whatever text the field already holds, so results show before the user
        // types.
        presenter?.search(searchEdit.text.toString())

        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // This fires on every change, setText included, so each keystroke starts a new search
            // and there is no debounce.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter?.search(s.toString())
            }
        })

        closeButton.setOnClickListener {
            // Clearing the field passes through the TextWatcher above, so it runs search("").
            searchEdit.setText("")
        }

        backButton.setOnClickListener {
            finish()
        }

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
        // The presenter gets its onDestroy while the reference is still set and before
        // super.onDestroy.
        presenter?.onDestroy()
        presenter = null

        super.onDestroy()
    }

    override fun showResult(arrayMonuments: List<Monument>, arrayTours: List<Tour>) {
        // Each result set gets a new adapter and layout manager, which replace the previous list
        // rather than updating it.
        val mAdapter = SearchAdapter(arrayMonuments, arrayTours, presenter!!)
        monumentsRecyclerView.layoutManager = StickyHeaderLayoutManager()
        monumentsRecyclerView.adapter = mAdapter
    }

    override fun refreshMonumentStatus(monument: Monument) {
        // The whole list rebinds, since the monument argument is not used to find its row.
        monumentsRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun refreshTourStatus(tour: Tour) {
        monumentsRecyclerView.adapter?.notifyDataSetChanged()
    }

}
