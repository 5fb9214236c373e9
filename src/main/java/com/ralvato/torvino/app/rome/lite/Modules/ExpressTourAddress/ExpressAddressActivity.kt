/*
 * Hosts the address picker screen: a text field whose every change goes to the presenter's search,
 * a list filled through showResult, and a header row that picks the current location. The activity
 * implements the View contract and owns the presenter, forwarding lifecycle calls to it and
 * dropping it in onDestroy. When the presenter reports that a position detail is loading, a spring
 * animation swaps the list for a progress bar. On failure it shows an error dialog and swaps them
 * back, and on completion the screen finishes.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ExpressTourAddress

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.torvino.app.Base.BaseActivity
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.ralvato.torvino.app.rome.lite.Common.SpringHelper
import com.ralvato.torvino.app.rome.lite.Object.StartPosition
import com.ralvato.torvino.app.rome.lite.R

class ExpressAddressActivity : BaseActivity(), ExpressAddressContracts.View {


    /**
     * Built during construction with this activity as its view, so it exists before onCreate runs.
     */
    var presenter : ExpressAddressContracts.Presenter? = ExpressAddressPresenter(this)
    var header : FrameLayout? = null
    lateinit var adapter : AddressAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_express_address)
        findViewById<EditText>(com.ralvato.torvino.app.R.id.choosePositionEtAddress).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            // Fires on each change, deletions included, so the presenter gets the full current
            // text every time rather than just the edit.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter?.search(s.toString())
            }
        })
        // Runs before loadData at the end of onCreate, so the presenter has the intent extras when
        // it loads.
        presenter?.onCreate(intent.extras)

        // Must be assigned before loadData, since showResult writes to this lateinit property and
        // reading it earlier would throw.
        adapter = AddressAdapter(presenter!!,this)
        findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.recyclerAddress).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(com.ralvato.torvino.app.R.id.recyclerAddress).adapter = adapter

        header = findViewById(R.id.headerAddress)
        header?.setOnClickListener {
            presenter?.didSelectCurrentLocation()
        }
        presenter?.loadData()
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
        // After this, every ?. call on the presenter, such as one from a late text change, does
        // nothing.
        presenter = null
        super.onDestroy()
    }

    override fun showTextFieldTitle(title: String) {
        TODO("not implemented")
    }

    override fun isSearching(searching: Boolean) {
        TODO("not implemented")
    }

    override fun showResult(array: List<StartPosition>) {
        adapter.elements = array
    }

    override fun loadingPositionDetail() {

        SpringHelper.getInstance().animate(2, 2, 8, 0f, 1.0, this,  object : SimpleSpringListener() {
            override fun onSpringUpdate(spring: Spring?) {
                // s runs from 0 to 1. The address list fades out and slides down by 40.toDp while
                // the progress bar fades in and rises from 40.toDp to 0. At s = 0.5 both views
                // have alpha 0.5 and sit 20.toDp down.
                val s : Float = spring!!.getCurrentValue().toFloat()

                findViewById<LinearLayout>(com.ralvato.torvino.app.R.id.addressContainer).alpha = (1-s)
                findViewById<ProgressBar>(com.ralvato.torvino.app.R.id.progressIndeterminateAddress).alpha = (s)
                findViewById<LinearLayout>(com.ralvato.torvino.app.R.id.addressContainer).translationY = (40.toDp*s)
                findViewById<ProgressBar>(com.ralvato.torvino.app.R.id.progressIndeterminateAddress).translationY = (40.toDp-40.toDp*s)
            }
        })
    }

    override fun loadingPositionFailedWithError(error: String) {
        showErrorDialog(error)

        // Reverses the loading animation, bringing the list back in after the error dialog is
        // shown.
        SpringHelper.getInstance().animate(2, 2, 8, 0f, 1.0, this, object : SimpleSpringListener() {
            override fun onSpringUpdate(spring: Spring?) {
                val s : Float = spring!!.getCurrentValue().toFloat()

                findViewById<ProgressBar>(com.ralvato.torvino.app.R.id.progressIndeterminateAddress).alpha = (1-s)
                findViewById<LinearLayout>(com.ralvato.torvino.app.R.id.addressContainer).alpha = (s)
                findViewById<ProgressBar>(com.ralvato.torvino.app.R.id.progressIndeterminateAddress).translationY = (40.toDp*s)
                findViewById<LinearLayout>(com.ralvato.torvino.app.R.id.addressContainer).translationY = (40.toDp-40.toDp*s)
            }
        })
    }


    override fun loadingPositionDetailCompleted() {
        finish()
    }

    override fun shouldShowCurrentPosition(status: Boolean) {
        if (status){
            // GONE removes the header from the layout, so the list moves up instead of leaving an
            // empty gap.
            header?.visibility = View.VISIBLE
        }else{
            header?.visibility = View.GONE
        }
    }

}
