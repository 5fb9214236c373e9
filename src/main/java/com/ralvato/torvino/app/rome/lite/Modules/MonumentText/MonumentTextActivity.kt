/*
 * Shows a monument's title and description in a panel that animates open and closed. The presenter
 * is created along with the activity. onCreate passes the intent extras to it so it can load the
 * monument. Each onResume calls loadView, which calls back into show, and then starts the opening
 * animation. The on-screen back button and the system back action both run the closing animation
 * and finish the activity 300 ms later. Two flags make each animation run at most once per
 * instance.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentText

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.transition.ChangeBounds
import android.support.transition.TransitionManager
import android.support.transition.TransitionSet
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.R

class MonumentTextActivity : BaseActivity(), MonumentTextContracts.View {

    /**
     * Receives this activity as its view. It is set to null in onDestroy, so any later ?. call
     * through it does nothing.
     */
    var presenter: MonumentTextContracts.Presenter? = MonumentTextPresenter(this)
    /**
     * Set on the first onResume, so returning to the screen does not replay the opening animation.
     */
    var isIntroAnimationDone = false
    /**
     * Set on the first back press. Further presses before finish() runs are ignored.
     */
    var isOutroAnimationDone = false

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monument_text)

        // Must run before loadView in onResume, because the presenter reads the monument id from
        // these extras here.
        presenter?.onCreate(intent.extras)

        val textView = findViewById<TextView>(com.ralvato.torvino.app.R.id.monumentDescription)
        textView.visibility = View.VISIBLE

        // Sends the on-screen button through onBackPressed so it plays the same closing animation.
        findViewById<ImageButton>(com.ralvato.torvino.app.R.id.backButton).setOnClickListener { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        presenter?.loadView()
        animateOpenLayout()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
        // Passing 0 for both the enter and exit animation resources turns off the default window
        // transition when leaving.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        // The presenter clears its own view and router references before this one is dropped.
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    override fun show(categoryTint: Int, title: String, description: String) {
        // The ?. calls let a layout without the stripe, name or gradient views skip them without
        // failing.
        findViewById<View>(com.ralvato.torvino.app.R.id.stripeView)?.setBackgroundColor(categoryTint)
        (findViewById<View>(com.ralvato.torvino.app.R.id.monumentName) as TextView?)?.text = title
        findViewById<TextView>(com.ralvato.torvino.app.R.id.monumentDescription).text = description
        val color = ContextCompat.getColor(this, android.R.color.transparent)
        // Both gradients fade from the category tint to transparent: one from the top edge down,
        // the other from the bottom edge up.
        val topGradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(categoryTint, color))
        val bottomGradient = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(categoryTint, color))
        findViewById<View>(com.ralvato.torvino.app.R.id.topGradientView)?.background = topGradient
        findViewById<View>(com.ralvato.torvino.app.R.id.bottomGradientView)?.background = bottomGradient
    }

    fun animateOpenLayout() {
        if (!isIntroAnimationDone) { // Plays only once, not on every resume.
            isIntroAnimationDone = true
            val containerView = findViewById<FrameLayout>(com.ralvato.torvino.app.R.id.containerView) // Layout to expand
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val layoutParams: ViewGroup.LayoutParams = containerView.layoutParams
                // On Lollipop and later, the container starts as a strip getToPx(4) high and
                // grows. Older versions hide it and fade it in instead.
                layoutParams.height = getToPx(4)
                containerView.layoutParams = layoutParams
            } else containerView.visibility = View.INVISIBLE
            val constraintLayout = findViewById<ConstraintLayout>(com.ralvato.torvino.app.R.id.containerTextLayout)
            val layoutParams: ViewGroup.LayoutParams = constraintLayout.layoutParams
            // The text area's height becomes mScreenHeight less getToPx(160).
            layoutParams.height = mScreenHeight - getToPx(160)
            constraintLayout.layoutParams = layoutParams
            val changeBounds = ChangeBounds()
            // Resize clip animates the view's clip bounds instead of resizing it frame by frame.
            changeBounds.setResizeClip(true)
            changeBounds.duration = 700L
            // The 100 ms delay lets the collapsed sizes be laid out first, so the transition has a
            // start state to animate from.
            Handler().postDelayed({
                containerView.visibility = View.VISIBLE
                TransitionManager.beginDelayedTransition(containerView, TransitionSet().addTransition(changeBounds))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val containerParams: ViewGroup.LayoutParams = containerView.layoutParams
                    // Growing to MATCH_PARENT is animated by the 700 ms ChangeBounds started just
                    // above.
                    containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    containerView.layoutParams = containerParams
                } else containerView.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in))
                val backBtn = findViewById<ImageButton>(com.ralvato.torvino.app.R.id.backButton)
                TransitionManager.beginDelayedTransition(containerView, TransitionSet().addTransition(changeBounds))
                val backButtonParams = backBtn.layoutParams as ViewGroup.MarginLayoutParams
                // The negative start margin moves the back button left past its parent's start
                // edge, and the second transition animates this.
                backButtonParams.marginStart = -getToPx(24)
                backBtn.layoutParams = backButtonParams
            }, 100)
        }
    }

    override fun onBackPressed() {
        // Plays the opening steps in reverse over 300 ms and never calls super.onBackPressed. The
        // activity closes only through the delayed finish().
        if (!isOutroAnimationDone) {
            isOutroAnimationDone = true
            val changeBounds = ChangeBounds()
            changeBounds.setResizeClip(true)
            changeBounds.duration = 300L
            val containerView = findViewById<FrameLayout>(com.ralvato.torvino.app.R.id.containerView) // Layout to expand
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TransitionManager.beginDelayedTransition(containerView, TransitionSet().addTransition(changeBounds))
                val layoutParams: ViewGroup.LayoutParams = containerView.layoutParams
                // Shrinks the container back to the same getToPx(4) strip it opened from. Before
                // Lollipop it fades out instead.
                layoutParams.height = getToPx(4)
                containerView.layoutParams = layoutParams
            } else containerView.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.fade_out))
            val backBtn = findViewById<ImageButton>(com.ralvato.torvino.app.R.id.backButton)
            TransitionManager.beginDelayedTransition(containerView, TransitionSet().addTransition(changeBounds))
            val layoutParams = backBtn.layoutParams as ViewGroup.MarginLayoutParams
            // Moves the button further out, to -getToPx(37), than the -getToPx(24) set on opening.
            layoutParams.marginStart = -getToPx(37)
            backBtn.layoutParams = layoutParams
            // Finish once the closing animation has run
            Handler().postDelayed({ finish() }, 300)
        }
    }
}
