/*
 * Shows the language picker as a full-size, dialog-style screen backed by a LanguagePresenter that
 * is created with this activity as its view. onCreate builds the list adapter over the presenter,
 * then calls the presenter's onCreate, and lifecycle events are forwarded to it. On destroy the
 * presenter is released before super runs, so later calls through presenter do nothing.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Language.View

import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout

import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.Modules.Language.LanguageContracts
import com.ralvato.torvino.app.rome.lite.Modules.Language.LanguagePresenter
import com.ralvato.torvino.app.rome.lite.R

import kotlinx.android.synthetic.main.language_activity.*

/**
 * Activity for the language dialog.
 */
class LanguageActivity : BaseActivity(), LanguageContracts.View {
    var presenter: LanguageContracts.Presenter? = LanguagePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.language_activity)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = LanguageAdapter(presenter!!, this)
        // Runs after the adapter is attached, which works because rows are bound in a later layout
        // pass, after the selection is set.
        presenter?.onCreate(intent.extras)
        donebutton?.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
        }
        val lp = cardView?.layoutParams as FrameLayout.LayoutParams
        // Pushes the card above the system navigation bar: a 48dp bar at density 3 adds 144
        // pixels, and a missing resource adds 0.
        lp.bottomMargin += getBottomHeight()
        cardView?.layoutParams = lp
    }

    fun getBottomHeight(): Int {
        val heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (heightId > 0) resources.getDimensionPixelSize(heightId) else 0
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
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    override fun languageChanged() {
        donebutton?.text = getString(R.string.share_dialog_done)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
    }

}
