/*
 * Shows a screen with two cards for choosing an express tour or a target tour. Each card tap goes
 * to the presenter, which passes it to the router to start the matching activity. The presenter is
 * built along with the activity and gets the intent extras in onCreate. Resume and pause are
 * forwarded to it, and it is released on destroy.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourNew

import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.Common.AttributedString
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.R
import kotlinx.android.synthetic.main.fragment_tour_new.*
import uk.co.chrisjenx.calligraphy.TypefaceUtils

class TourNewActivity: BaseActivity(), TourNewContracts.View {

    /**
     * This is set to null in onDestroy, so every later call through ?. does nothing.
     */
    var presenter: TourNewContracts.Presenter? = TourNewPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_tour_new)

        // The presenter creates its router here, so the card taps below open a screen only after
        // this call has run.
        presenter?.onCreate(intent.extras)

        val openSansRegular = TypefaceUtils.load(assets, "fonts/OpenSans-Regular.ttf")
        val openSansBold = TypefaceUtils.load(assets, "fonts/OpenSans-CondBold.ttf")

        val title = getString(R.string.express_title)
        val text = getString(R.string.targetTourText)

        // The title starts fully in the bold font, at size 18 and in the primary text colour.
        // changeTypeface then gives the parts matching R.string.tour the regular font.
        var attrStr = AttributedString(title, openSansBold, ContextCompat.getColor(this, R.color.textPrimaryColor), 18)
        attrStr.changeTypeface(arrayOf(getString(R.string.tour)), openSansRegular)
        exp_title.text = attrStr

        backButton.setOnClickListener {
            this.finish()
        }

        // The target card label is built the same way, but the regular font goes to the
        // R.string.targetTourBoldText part.
        attrStr = AttributedString(text, openSansBold, ContextCompat.getColor(this, R.color.textPrimaryColor), 18)
        attrStr.changeTypeface(arrayOf(getString(R.string.targetTourBoldText)), openSansRegular)
        target_title.text = attrStr

        expressCard.setOnClickListener {
            presenter?.addExpressTour()
        }

        targetCard.setOnClickListener {
            presenter?.addTargetTour()
        }

        // Registers this activity with ObservableCenter for tourSaved notifications, which are
        // handled by tourSaved.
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
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }
}
