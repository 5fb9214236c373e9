/*
 * Runs a screen where the user picks monuments for a tour, handing loading, searching and saving
 * to a presenter that calls back into the View contract methods here to fill two lists and update
 * the save state. The save button's tag is a flag shared by its click handler and
 * refreshCompletedStatus: null means never set, and true or false records the last shown state.
 * The search and close buttons swap a title bar for a search field by cross-fading them with
 * spring animations. The presenter is created with the activity, follows its lifecycle calls and
 * is dropped in onDestroy.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TargetTour

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.torvino.app.Base.BaseActivity
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.ralvato.torvino.app.rome.lite.Common.AttributedString
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Common.SpringHelper
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentCategoryAdapter
import com.ralvato.torvino.app.rome.lite.Modules.Monuments.View.MonumentsAdapter
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory

import uk.co.chrisjenx.calligraphy.TypefaceUtils

class TargetTourActivity: BaseActivity(), TargetTourContracts.View {

    /**
     * Built while the activity itself is being constructed, so the presenter holds this activity
     * from the start; nullable so onDestroy can release it, after which the ?. calls do nothing.
     */
    var presenter: TargetTourContracts.Presenter? = TargetTourPresenter(this)

    // Initializers
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the presenter calls, because its callbacks look up views by id in this
        // layout.
        setContentView(R.layout.fragment_target_tour)

        // routines
        presenter?.onCreate(intent.extras)
        presenter?.loadData()
        layoutView()

        findViewById<ImageButton>(R.id.saveButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // A missing or non-Boolean tag counts as disabled, so taps before the first
                // refreshCompletedStatus call never save.
                val enabled = findViewById<ImageButton>(R.id.saveButton)?.tag as? Boolean ?: false
                if (enabled) {
                    presenter?.saveTour()
                }
            }
        })

        findViewById<ImageButton>(R.id.backButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Observer
        ObservableCenter.addObserver(this, NotificationType.tourSaved, tourSaved)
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
        // The presenter is told first and then released; super.onDestroy runs last.
        presenter?.onDestroy()
        presenter = null

        super.onDestroy()
    }

    // Actions
    fun layoutView() {
        findViewById<EditText>(R.id.searchEdit).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Fires on every change with the field's full text, including the setText("") done
            // when the search bar closes, which sends search("").
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter?.search(s.toString())
            }
        })

        // Attributed string
        val font = TypefaceUtils.load(this.assets, "fonts/OpenSans-Regular.ttf")
        val fontBold = TypefaceUtils.load(this.assets, "fonts/OpenSans-CondBold.ttf")
        // Header text in the regular font, primary colour and size 12; the next line gives the two
        // bold substrings the condensed bold font.
        val title = AttributedString(getString(R.string.targetTourHeader), font, ContextCompat.getColor(this, R.color.colorPrimary), 12)
        title.changeTypeface(arrayOf(getString(R.string.targetTourHeaderBold1), getString(R.string.targetTourHeaderBold2)), fontBold)
        findViewById<TextView>(R.id.header)?.text = title

        findViewById<ImageButton>(R.id.searchButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The views are shown and start fading in at once, but the field only becomes
                // focusable and the keyboard is only requested 300 ms later. The Handler is
                // created on the UI thread, so the runnable also runs there.
                Handler().postDelayed(object: Runnable {
                    override fun run() {
                        findViewById<ImageButton>(R.id.searchButton).isClickable = false
                        findViewById<ImageButton>(R.id.searchButton).isFocusable = false
                        findViewById<ImageButton>(R.id.closeButton).isClickable = true
                        findViewById<ImageButton>(R.id.closeButton).isFocusable = true
                        findViewById<EditText>(R.id.searchEdit).isClickable = true
                        findViewById<EditText>(R.id.searchEdit).isFocusable = true
                        findViewById<EditText>(R.id.searchEdit).isFocusableInTouchMode = true
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(findViewById<EditText>(R.id.searchEdit), android.view.inputmethod.InputMethodManager.SHOW_FORCED)
                    }
                }, 300)
                findViewById<ImageButton>(R.id.closeButton).visibility = View.VISIBLE
                findViewById<EditText>(R.id.searchEdit).visibility = View.VISIBLE
                // As the spring value goes from 0 toward 1, the search button and title fade out
                // while the close button and field fade in. At a value of 0.5, all four are at
                // half alpha.
                SpringHelper.getInstance().animate(4, 2, 8, 0.0f, 1.0, this@TargetTourActivity, object: SimpleSpringListener() {
                    override fun onSpringUpdate(spring: Spring?) {
                        val value = spring!!.currentValue.toFloat()
                        findViewById<ImageButton>(R.id.searchButton)?.alpha = 1.0f - value
                        findViewById<ImageButton>(R.id.closeButton)?.alpha = value
                        findViewById<TextView>(R.id.navigationTitle)?.alpha = 1.0f - value
                        findViewById<EditText>(R.id.searchEdit)?.alpha = value
                    }
                })
            }
        })

        // Undoes the search state straight away, with no delay: it hides the keyboard and fades
        // back the other way. The close button and field stay VISIBLE and end up transparent.
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<ImageButton>(R.id.closeButton).isClickable = false
                findViewById<ImageButton>(R.id.closeButton).isFocusable = false
                findViewById<ImageButton>(R.id.searchButton).isClickable = true
                findViewById<ImageButton>(R.id.searchButton).isFocusable = true
                findViewById<EditText>(R.id.searchEdit).isClickable = false
                findViewById<EditText>(R.id.searchEdit).isFocusable = false
                findViewById<EditText>(R.id.searchEdit).isFocusableInTouchMode = false
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.searchEdit).windowToken, 0)
                SpringHelper.getInstance().animate(4, 2, 8, 0.0f, 1.0, this@TargetTourActivity, object: SimpleSpringListener() {
                    override fun onSpringUpdate(spring: Spring?) {
                        val value = spring!!.currentValue.toFloat()
                        findViewById<ImageButton>(R.id.searchButton)?.alpha = value
                        findViewById<ImageButton>(R.id.closeButton)?.alpha = 1.0f - value
                        findViewById<TextView>(R.id.navigationTitle)?.alpha = value
                        findViewById<EditText>(R.id.searchEdit)?.alpha = 1.0f - value
                    }

                    override fun onSpringEndStateChange(spring: Spring?) {
                        super.onSpringEndStateChange(spring)
                        // Clearing the text here triggers the TextWatcher above, so the list is
                        // searched again with an empty query.
                        findViewById<EditText>(R.id.searchEdit)?.setText("")
                    }
                })
            }
        })
    }

    // TargetTourContracts.View
    override fun refreshMonumentStatus(monument: Monument) {
        // Rebinds the whole monuments list rather than one row, using whichever adapter
        // showMonuments set most recently.
        findViewById<RecyclerView>(R.id.monumentsRecyclerView)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Animates only when the tag differs from the requested state. First call with true: tag null,
     * so it animates and sets the tag to true. A second true is skipped. A later false sees true,
     * so it fades and stores false.
     */
    override fun refreshCompletedStatus(isVisible: Boolean, numberOfItems: Int) {
        // The save button's tag records whether it is currently shown as enabled
        if (isVisible) {
            val enabled = findViewById<ImageButton>(R.id.saveButton)?.tag as? Boolean ?: false
            var shouldAnimate = true
            // Skipped only when the tag already says enabled; the null check is what lets a
            // never-set tag through to animate.
            if (enabled && findViewById<ImageButton>(R.id.saveButton).tag != null) {
                shouldAnimate = false
            }
            if (shouldAnimate) {
                SpringHelper.getInstance().animate(2, 2, 8, 0.0f, 0.5, this@TargetTourActivity, object : SimpleSpringListener() {
                    override fun onSpringUpdate(spring: Spring?) {
                        val value = spring!!.currentValue.toFloat()
                        // Alpha is half plus the spring value, so the button brightens from 0.5 as
                        // the spring moves.
                        findViewById<ImageButton>(R.id.saveButton)?.alpha = 0.5f + value
                    }
                })
                findViewById<ImageButton>(R.id.saveButton)?.tag = true
            }
        }
        else {
            val enabled = findViewById<ImageButton>(R.id.saveButton)?.tag as? Boolean ?: false
            var shouldAnimate = true
            // Because of the null check, a first call with false still animates, since a null tag
            // is not treated as an explicit false.
            if (!enabled && findViewById<ImageButton>(R.id.saveButton).tag != null) {
                shouldAnimate = false
            }
            if (shouldAnimate) {
                SpringHelper.getInstance().animate(2, 2, 8, 0.0f, 0.5, this@TargetTourActivity, object : SimpleSpringListener() {
                    override fun onSpringUpdate(spring: Spring?) {
                        val value = spring!!.currentValue.toFloat()
                        // Fades down from 1 as the spring value rises.
                        findViewById<ImageButton>(R.id.saveButton)?.alpha = 1.0f - value
                    }
                })
                findViewById<ImageButton>(R.id.saveButton)?.tag = false
            }
        }

        // Updated on every call, whether or not an animation ran, with the count formatted into
        // the string resource.
        findViewById<TextView>(R.id.walkingText).text = getString(R.string.tagetTourNumberOfMonuments, numberOfItems)
    }

    override fun showSelectionOptions(selection: List<MonumentCategory>) {
        // Requires a live presenter; this fails after onDestroy.
        val adapter = MonumentCategoryAdapter(presenter!!, selection, this)
        // Each call replaces both the layout manager and the adapter, so the category row is
        // rebuilt horizontally from the given selection, and the adapter receives the presenter.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.categoryRecyclerView)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.categoryRecyclerView)?.adapter = adapter
    }

    override fun showMonuments(monuments: List<Monument>) {
        // Same precondition: the presenter must be set.
        val adapter = MonumentsAdapter(presenter!!, monuments, this, R.layout.target_monument_row)
        // A new vertical adapter with the target_monument_row layout replaces the old one on each
        // call, so later refreshMonumentStatus calls notify this one.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.monumentsRecyclerView)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.monumentsRecyclerView)?.adapter = adapter
    }
}
