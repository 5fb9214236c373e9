/*
 * Shows a screen where the user names a tour of monuments and saves it. onCreate passes the intent
 * extras to the presenter, and loadData then calls back to set the title and the initial disabled
 * state. Each text change goes to presenter.shouldSave, which answers through saveSatus; the done
 * button's tag keeps that answer and gates the click. A click saves the tour, posts a tourSaved
 * notification and closes the activity.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ConfirmTour

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager

import com.torvino.app.Base.BaseActivity
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.ralvato.torvino.app.rome.lite.Common.AttributedString
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Common.SpringHelper
import com.ralvato.torvino.app.rome.lite.R

import kotlinx.android.synthetic.main.confirm_tour_activity.*

import uk.co.chrisjenx.calligraphy.TypefaceUtils

class ConfirmTourActivity : BaseActivity(), ConfirmTourContracts.View {

  var presenter: ConfirmTourContracts.Presenter? = ConfirmTourPresenter(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.setContentView(R.layout.confirm_tour_activity)
    // onCreate must run before loadData, because loadData reads the monument list that onCreate
    // builds from the extras.
    presenter?.onCreate(intent.extras)
    presenter?.loadData()
    // The window is stretched to fill the screen and centered, and its layout resizes when the
    // keyboard opens.
    val params = window.attributes
    params.width = ViewGroup.LayoutParams.MATCH_PARENT
    params.height = ViewGroup.LayoutParams.MATCH_PARENT
    params.gravity = Gravity.CENTER
    window.attributes = params
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    insertTextEdit.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        presenter?.shouldSave(s.toString())
      }
    })

    doneButton.setOnClickListener {
      // The tag holds the last flag passed to saveSatus, so the click saves only when that flag
      // was true.
      if (doneButton.getTag() == true) {
        presenter?.saveTour(insertTextEdit.getText().toString())
        ObservableCenter.postNotification(this, NotificationType.tourSaved, null)
        finish()
      }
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
    // The presenter is destroyed before the reference is cleared; after that, each presenter?.
    // call does nothing.
    presenter?.onDestroy()
    presenter = null
    super.onDestroy()
  }

  override fun layoutTitleWithNumberOfMonumnents(monumentCount: Int) {
    val typeface = TypefaceUtils.load(assets, "fonts/OpenSans-Regular.ttf")
    val subtitle = getString(R.string.tourNameSubtitle, monumentCount)
    val attributedTitle = AttributedString(getString(R.string.tourNameTitle) + "\n" + subtitle,
        typeface, ContextCompat.getColor(this, R.color.colorPrimary), 18)
    // The subtitle text is passed in again with size 12, while the whole string was built at size
    // 18.
    attributedTitle.changeTextAndColor(arrayOf(subtitle), ContextCompat.getColor(this, R.color.colorPrimary), typeface, 12)
    popupTitle.setText(attributedTitle)
  }

  override fun saveSatus(canSave: Boolean) {
    // The fade runs only when the flag flips, so more typing past the length threshold starts no
    // new animation.
    if (doneButton.getTag() != canSave) {
      doneButton.setTag(canSave)
      SpringHelper.getInstance().animate(4, 2, 8, 0.0f, 0.5, this, object : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring?) {
          // Both branches use the same spring value: enabling adds it to a base alpha of 0.5, and
          // disabling subtracts it from full opacity.
          val value = spring!!.getCurrentValue().toFloat()
          if (canSave) {
            doneButton.setAlpha(value + 0.5f)
          } else {
            doneButton.setAlpha(1 - value)
          }
        }
      })
    }
  }
}
