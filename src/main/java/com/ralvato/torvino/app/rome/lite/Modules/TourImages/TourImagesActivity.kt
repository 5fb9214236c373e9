/*
 * Shows a tour's images in a swipeable pager over a blurred background, with a caption that tracks
 * the current page. onCreate passes the intent extras to the presenter, and loadData then calls
 * back into showImages and showBackgroundImage before the intro animation starts. showImages
 * installs the adapter and writes the caption for page 0, and each page selection rewrites it. The
 * intro hides the pager and pushes the caption down, then after short delays blurs the background
 * in, slides the caption up and fades the pager in. Back press plays the reverse and only finishes
 * the activity once that animation's duration has passed.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourImages

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.support.transition.ChangeBounds
import android.support.transition.TransitionManager
import android.support.transition.TransitionSet
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Common.AttributedString

import jp.wasabeef.blurry.Blurry

import kotlinx.android.synthetic.main.activity_tour_images.*

import uk.co.chrisjenx.calligraphy.TypefaceUtils

class TourImagesActivity:BaseActivity(), TourImagesContracts.View {


    var presenter: TourImagesContracts.Presenter? = TourImagesPresenter(this)
    lateinit var images: List<TourImage>
    var isIntroAnimationDone = false
    var isOutroAnimationDone = false

    /**
     * Keeps the list so layoutWithIndex can build captions from it, then shows the first page's
     * caption because the pager does not report an initial selection.
     */
    override fun showImages(images: List<TourImage>) {
        this.images = images
        pager.adapter = TourImagesAdapter(this, images)

        layoutWithIndex(0)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tour_images)

        presenter?.onCreate(intent.extras)
        presenter?.loadData()

        animateOpenLayout()

        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                layoutWithIndex(position)
            }

        })
    }

    /**
     * Rebuilds the caption for the page at index; an index outside the list leaves the current
     * text unchanged.
     */
    fun layoutWithIndex(index:Int){
        val regular = TypefaceUtils.load(assets,"fonts/OpenSans-CondLight.ttf")
        val bold = TypefaceUtils.load(assets,"fonts/OpenSans-CondBold.ttf")
        if (index in images.indices){
            val image = images[index]
            // For index 0 of five images titled "Colosseum", this gives "1/5 | Colosseum".
            val text = "${index+1}/${images.size} | ${image.title}"
            val attr = AttributedString(text, bold, ContextCompat.getColor(this, R.color.textPrimaryColor), 14)

            // The whole string starts in the bold face, and changeTypeface receives the segment
            // "/5 " in that example together with the light face.
            attr.changeTypeface(arrayOf("/${images.size} "), regular)

            positionText.text = attr
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }
    override fun onPause() {
        super.onPause()
        presenter?.onPause()
        // Passing 0 for both transitions suppresses the window animation, so only this screen's
        // own animations are seen.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        // The presenter is told first and then dropped, so it clears its own view reference before
        // this activity finishes tearing down.
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    override fun showBackgroundImage(image: Bitmap) {
        backgroundImage.setImageBitmap(image)
    }

    fun animateOpenLayout(){

        // The flag is set before any work is posted, so the intro runs at most once per activity
        // instance.
        if (!isIntroAnimationDone) {

            val duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()

            isIntroAnimationDone = true
            val transitionsContainer = containerView
            blurView?.visibility = View.INVISIBLE
            toblur?.visibility = View.INVISIBLE
            pager?.visibility = View.INVISIBLE
            val params = (positionText?.layoutParams as FrameLayout.LayoutParams)
            // A negative bottom margin pushes the caption below its resting place; setting the
            // margin back to 0 later is what makes it slide up.
            params.bottomMargin = -(48.toPx)
            positionText.layoutParams=params
            val changeBounds = ChangeBounds()
            changeBounds.resizeClip = true
            changeBounds.duration = duration
            changeBounds.interpolator = DecelerateInterpolator()


            // Slide the position text in and show the blurred background, then fade in the pager
            val handler = Handler()
            handler.postDelayed({

                // The delayed transition records the current bounds, so the margin reset below
                // animates over the medium animation time instead of jumping.
                TransitionManager.beginDelayedTransition(transitionsContainer, TransitionSet().addTransition(changeBounds))

                // The content of blurView is captured, blurred and drawn into toblur, which then
                // fades in as the background.
                Blurry.with(this).capture(blurView).into(toblur)
                toblur?.visibility = View.VISIBLE
                params.bottomMargin = 0

                positionText.layoutParams= params

                var animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in);
                toblur.startAnimation(animation)

                // A further 100 ms delay makes the pager fade in only after the blurred background
                // has started to appear.
                Handler().postDelayed({

                    val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in);
                    pager.startAnimation(animation)
                    pager?.visibility = View.VISIBLE

                }, 100)

            }, 100)
        }
    }

    override fun onBackPressed() {

        // Only the first press starts the outro; super.onBackPressed is never called, so the
        // activity closes only through the delayed finish below.
        if(!isOutroAnimationDone){
            isOutroAnimationDone = true
            val duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            val transitionsContainer = containerView

            val changeBounds = ChangeBounds()
            changeBounds.resizeClip = true
            changeBounds.duration = duration
            changeBounds.interpolator = DecelerateInterpolator()

            // This must run before the margin change below so that the caption's slide back down
            // is animated.
            TransitionManager.beginDelayedTransition(transitionsContainer, TransitionSet().addTransition(changeBounds))

            // The same fade-out animation object is started on both the background and the pager.
            var animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_out)
            toblur.startAnimation(animation)
            pager.startAnimation(animation)

            blurView?.visibility = View.INVISIBLE
            toblur?.visibility = View.INVISIBLE
            pager?.visibility = View.INVISIBLE
            val params = (positionText?.layoutParams as FrameLayout.LayoutParams)
            params.bottomMargin = -(48.toPx)
            positionText.layoutParams=params

            val handler = Handler()
            // Finishing after the same duration as the bounds change lets the caption finish
            // sliding out before the screen closes.
            handler.postDelayed({

                finish()

            }, duration)

        }
    }
}
