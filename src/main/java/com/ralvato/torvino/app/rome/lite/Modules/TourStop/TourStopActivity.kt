/*
 * Shows a full-window overlay with two buttons that end the current tour: one stops it and one
 * clears it. Each button asks the presenter to update the stored tour, posts a tourClosed
 * notification through ObservableCenter and finishes the activity. The presenter loads the tour
 * from the intent extras in onCreate, so both buttons depend on those extras carrying the tour id.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourStop

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.Common.AttributedString
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.R
import kotlinx.android.synthetic.main.activity_tour_stop.*
import uk.co.chrisjenx.calligraphy.TypefaceUtils

class TourStopActivity : BaseActivity(), TourStopContracts.View {

    var presenter: TourStopContracts.Presenter? = TourStopPresenter(this)

    /**
     * Left empty, so the back key does nothing here, and the buttons below are the way the
     * activity is finished.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tour_stop)

        presenter?.onCreate(intent.extras)

        layoutView()
    }

    @Suppress("DEPRECATION")
    fun layoutView() {
        // Stretches the window to fill the screen in both width and height, centred.
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp


        val font_bold = TypefaceUtils.load(assets, "fonts/OpenSans-CondBold.ttf")
        val font_reg = TypefaceUtils.load(assets, "fonts/OpenSans-CondLight.ttf")

        // The label is the title and subtitle joined into one string, first set all bold, white
        // and size 18. changeTextAndColor then sets the subtitle part to the light font at size
        // 12.
        var attrStr = AttributedString(getString(R.string.tourStopTitle) + getString(R.string.tourStopSubtitle), font_bold, Color.WHITE, 18)
        attrStr.changeTextAndColor(arrayOf(getString(R.string.tourStopSubtitle)), Color.WHITE, font_reg, 12)
        pauseButton.text = attrStr

        pauseButton.setOnClickListener {
            presenter?.didSelectStop()

            ObservableCenter.postNotification(this, NotificationType.tourClosed, null)
            finish()
        }

        // The clear button label is built the same way from the clear title and subtitle.
        attrStr = AttributedString(getString(R.string.tourClearTitle) + getString(R.string.tourClearSubtitle), font_bold, Color.WHITE, 18)
        attrStr.changeTextAndColor(arrayOf(getString(R.string.tourClearSubtitle)), Color.WHITE, font_reg, 12)
        closeButton.text = attrStr

        closeButton.setOnClickListener {
            ObservableCenter.postNotification(this, NotificationType.tourClosed, null)

            presenter?.didSelectClear()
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
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }
}
