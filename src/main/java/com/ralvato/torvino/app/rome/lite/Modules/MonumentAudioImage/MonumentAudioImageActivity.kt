/*
 * Shows a monument image with an audio player bar and drives its entry and exit animations, while
 * a presenter owns the data and playback. onCreate passes the intent extras to the presenter and
 * then asks it to load data. The presenter pushes results back through the View callbacks: player
 * state, sharp and blurred images, slider range and position, and distance labels. Seek bar drags
 * go back to the presenter. The "tabBarBottom" extra chooses which screen edge the audio bar
 * animates from and back to. The intro runs on the first onResume, and the outro runs on back
 * navigation and ends with finish().
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentAudioImage

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.support.transition.ArcMotion
import android.support.transition.ChangeBounds
import android.support.transition.ChangeImageTransform
import android.support.transition.TransitionManager
import android.support.transition.TransitionSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.SeekBar

import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.R

import java.util.concurrent.TimeUnit

import jp.wasabeef.blurry.Blurry

import kotlinx.android.synthetic.main.activity_monument_audio_images.*

class MonumentAudioImageActivity : BaseActivity(), MonumentAudioImageContracts.View, SeekBar.OnSeekBarChangeListener {

    // Created at construction with this activity as its view and set to null in onDestroy. Every
    // call therefore uses ?., and delayed callbacks that run after destroy, such as the one in
    // onStopTrackingTouch, do nothing.
    var presenter: MonumentAudioImageContracts.Presenter? = MonumentAudioImagePresenter(this)

    // One-shot guards: the intro runs only on the first onResume, and the outro runs only once
    // even if back is triggered several times while it is animating.
    var isIntroAnimationDone: Boolean = false
    var isOutroAnimationDone: Boolean = false

    // Formats a millisecond value as mm:ss
    fun getToMinuteString(millis: Int): String {
        // Minutes are reduced modulo the hour and seconds modulo the minute. For example, 125000
        // ms gives 2 - 0 = 2 minutes and 125 - 120 = 5 seconds, so "02:05". 3725000 ms (1h 2m 5s)
        // gives 62 - 60 = 2 minutes, which is also "02:05".
        return String.format("%02d:%02d", *arrayOf(TimeUnit.MILLISECONDS.toMinutes(millis.toLong()) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis.toLong())), TimeUnit.MILLISECONDS.toSeconds(millis.toLong()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis.toLong()))))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monument_audio_images)

        // The presenter must receive the extras before loadData, which depends on them.
        this.presenter?.onCreate(this.intent.extras)

        this.presenter?.loadData()

        this.fab.setOnClickListener { this.presenter?.playAudio() }

        // The navbar, the container and the back button all lead to the outro animation in
        // onBackPressed.
        this.navbar.setOnClickListener { this.onBackPressed() }
        this.container.setOnClickListener { this.onBackPressed() }

        this.backButton.setOnClickListener {
            this.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        this.presenter?.onResume()
        this.animateOpenLayout()
    }

    override fun onPause() {
        super.onPause()

        this.presenter?.onPause()

        // Turns off the system window animation so only this screen's own transitions are seen.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        this.presenter?.onDestroy()
        this.presenter = null

        super.onDestroy()
    }

    fun animateOpenLayout() {
        val animationTime = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()

        // When the extra is missing it defaults to false, which means the audio bar starts at the
        // top.
        val isTabBarBottom = intent.getBooleanExtra("tabBarBottom", false)

        if (!isIntroAnimationDone) {
            isIntroAnimationDone = true

            // Hidden so the later fade-in animations reveal them.
            background?.visibility = View.INVISIBLE
            seekBarLayout.visibility = View.INVISIBLE
            imageView.visibility = View.INVISIBLE


            val stripeView = containerView
            // Puts the audio bar at the tab-bar edge first, so ChangeBounds can move it to the
            // bottom. When the tab bar is at the bottom, start and end are the same and the bar
            // does not move.
            val params = ((audioBar?.layoutParams) as FrameLayout.LayoutParams)
            if (isTabBarBottom) {
                params.gravity = Gravity.BOTTOM
            } else {
                params.gravity = Gravity.TOP
            }
            audioBar?.layoutParams = params

            val transition = ChangeBounds()
            transition.resizeClip = true
            transition.duration = animationTime
            transition.interpolator = DecelerateInterpolator()
            // The 100 ms delay lets the starting gravity be laid out before beginDelayedTransition
            // records the start state. Layout changes made after that call are animated.
            Handler().postDelayed({

                TransitionManager.beginDelayedTransition(stripeView,
                        TransitionSet()
                                .addTransition(transition))

                params.gravity = Gravity.BOTTOM
                audioBar?.layoutParams = params

                val buttonParams = backButton.layoutParams as ViewGroup.MarginLayoutParams
                buttonParams.marginStart = -24.toPx
                backButton.layoutParams = buttonParams

                val fadeInAnimation = AnimationUtils.loadAnimation(this.applicationContext, R.anim.fade_in)
                val fadeOutAnimation = AnimationUtils.loadAnimation(this.applicationContext, R.anim.fade_out)

                val text = walkingText.text
                // When the walking text is empty, the walking and distance rows fade out.
                if (text.isEmpty()) {
                    walkingLayout.startAnimation(fadeOutAnimation)
                    distanceLayout.startAnimation(fadeOutAnimation)
                }

                background.startAnimation(fadeInAnimation)
                seekBarLayout.startAnimation(fadeInAnimation)

                background?.visibility = View.VISIBLE
                seekBarLayout?.visibility = View.VISIBLE
            }, 100)

            // Fades the image in after the bounds transition ends. If the medium animation time
            // were 400 ms, this would run at 500 ms.
            Handler().postDelayed({
                val animation = AnimationUtils.loadAnimation(this.applicationContext, R.anim.fade_in)
                imageView.startAnimation(animation)
                imageView?.visibility = View.VISIBLE
            }, animationTime + 100)

        }

        // Registered on every resume, outside the one-shot guard.
        seekBar.setOnSeekBarChangeListener(this)
    }

    override fun onBackPressed() {
        val animationTime = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()


        val isTabBarBottom = intent.getBooleanExtra("tabBarBottom", false)


        // super.onBackPressed is never called. The screen closes only through the delayed finish()
        // below, and later presses while this is running are ignored.
        if (!isOutroAnimationDone) {
            isOutroAnimationDone = true

            val transitionSet = TransitionSet()
            transitionSet.addTransition(ChangeImageTransform())
            transitionSet.setPathMotion(ArcMotion())
            transitionSet.addTransition(ChangeBounds())
            transitionSet.ordering = TransitionSet.ORDERING_TOGETHER
            transitionSet.duration = animationTime
            // Begun before the margin, gravity and size changes below, so all of them animate
            // together with an arc path.
            TransitionManager.beginDelayedTransition(containerView, transitionSet)


            val btnBack = backButton
            val lp = btnBack.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = -37.toPx
            btnBack.layoutParams = lp


            // Reverses the intro by sending the audio bar back to the tab-bar edge.
            val params = ((audioBar?.layoutParams) as FrameLayout.LayoutParams)
            if (isTabBarBottom) {
                params.gravity = Gravity.BOTTOM
            } else {
                params.gravity = Gravity.TOP
            }
            audioBar?.layoutParams = params


            val fadeInAnimation = AnimationUtils.loadAnimation(this.applicationContext, R.anim.fade_in)
            val fadeOutAnimation = AnimationUtils.loadAnimation(this.applicationContext, R.anim.fade_out)

            background.startAnimation(fadeOutAnimation)
            seekBarLayout.startAnimation(fadeOutAnimation)
            imageView.startAnimation(fadeOutAnimation)

            val text = walkingText.text
            // Mirrors the intro: the rows hidden there fade back in.
            if (text.isEmpty()) {
                walkingLayout.startAnimation(fadeInAnimation)
                distanceLayout.startAnimation(fadeInAnimation)
            }

            transformButton.visibility = View.VISIBLE

            // transformButton is pinned to the right corner on the tab-bar side and sized to 26
            // with toPx.
            val btnGoToPointParams = transformButton.layoutParams as FrameLayout.LayoutParams
            if (isTabBarBottom) {
                btnGoToPointParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
            } else {
                btnGoToPointParams.gravity = Gravity.TOP or Gravity.RIGHT
            }
            btnGoToPointParams.width = 26.toPx
            btnGoToPointParams.height = 26.toPx

            transformButton.startAnimation(fadeInAnimation)
            transformButton.layoutParams = btnGoToPointParams


            // Runs 50 ms before finish(). It hides the image and slider and posts the showBar
            // notification through ObservableCenter.
            Handler().postDelayed({
                imageView.visibility = View.INVISIBLE
                seekBarLayout.visibility = View.INVISIBLE

                ObservableCenter.postNotification(this, NotificationType.showBar, null)

            }, animationTime - 50)

            Handler().postDelayed({
                // Timed to match the transition duration, so the activity closes as the animation
                // ends.
                finish()
            }, animationTime)
        }
    }

    override fun playerStatus(isPaused: Boolean, animated: Boolean) {
        this.fab?.change(isPaused, animated)
    }

    override fun showBackgroundImage(image: Bitmap) {
        // Blurry puts a blurred copy into monumentImage as the backdrop, and showNewImage sets the
        // sharp image.
        Blurry.with(this).from(image).into(monumentImage)
    }

    override fun showNewImage(image: Bitmap) {
        this.imageView.setImageBitmap(image)
    }

    override fun currentPlayerPosition(position: Int) {
        // Position is in the same units as the max set by totalTimingForSlider, and the label
        // treats it as milliseconds.
        this.seekBar.progress = position
        this.textTime.text = this.getToMinuteString(position)
    }

    override fun totalTimingForSlider(timing: Int) {
        this.seekBar.max = timing
    }

    override fun showWalkingDistance(title: String) {
        if (title.isEmpty()) {
            this.walkingLayout.visibility = View.INVISIBLE
        } else {
            this.walkingLayout.visibility = View.VISIBLE
            this.walkingText.text = title
        }
    }

    override fun showLocationDistance(title: String) {
        if (title.isEmpty()) {
            this.distanceLayout.visibility = View.INVISIBLE
        } else {
            this.distanceLayout.visibility = View.VISIBLE
            this.distanceText.text = title
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only drags by the user seek playback. Progress set by currentPlayerPosition reports
        // fromUser false, so it is not sent back to the presenter.
        if (fromUser) {
            this.presenter?.setCurrentPlayerPosition(progress)
            this.textTime.text = this.getToMinuteString(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Vibration is turned off while the thumb is dragged.
        this.presenter?.shouldVibrate(false)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Vibration is turned back on 200 ms after the thumb is released.
        Handler().postDelayed({
            this.presenter?.shouldVibrate(true)
        }, 200)
    }

}
