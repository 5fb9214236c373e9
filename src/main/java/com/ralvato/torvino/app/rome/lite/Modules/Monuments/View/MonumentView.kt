/*
 * A card for one monument in a list: onFinishInflate looks up the child views once, after which
 * layoutWith fills them from a Monument and the smaller setters adjust the lock, distance, like
 * and tour-flag visuals. layoutWith calls setMonumentIsFree and setLikeFromMonument itself, while
 * setMonumentDistance and isInTour are left to the caller. Child references stay null until
 * inflation finishes, so each setter uses safe calls and does nothing for a view the layout lacks.
 * changeHeight animates the card between two dimension resources and records the target state in
 * isOpened.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Monuments.View

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Monument

/**
 * Class used to handle a CardView to manage an element of the monument list
 */
class MonumentView : CardView {

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Views inside the card
     */
    var title: TextView? = null
    var categoryTitle: TextView? = null
    var imageView: ImageView? = null
    var likeButton: FloatingActionButton? = null
    var stripeColor: FrameLayout? = null
    var distanceLayout: FrameLayout? = null
    var audioLayout: FrameLayout? = null
    var lockedLayout: FrameLayout? = null
    var distanceText: TextView? = null
    var audioText: TextView? = null
    var topLine: FrameLayout? = null
    var bottomLine: FrameLayout? = null
    var position: TextView? = null
    var targetSelection: FloatingActionButton? = null
    /**
     * Written only by changeHeight.
     */
    var isOpened = false
    /**
     * Reading this before the first layoutWith call throws UninitializedPropertyAccessException.
     */
    lateinit var monument: Monument


    /**
     * Set views inside the card
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        title = findViewById<TextView>(R.id.monumentText)
        categoryTitle = findViewById<TextView>(R.id.monumentCategory)
        imageView = findViewById<ImageView>(R.id.monumentImage)
        likeButton = findViewById<FloatingActionButton>(R.id.fab)
        targetSelection = findViewById<FloatingActionButton>(R.id.fabSelect)
        stripeColor = findViewById<FrameLayout>(R.id.monumentStripeColor)
        distanceLayout = findViewById<FrameLayout>(R.id.distanceLayout)
        audioLayout = findViewById<FrameLayout>(R.id.audioLayout)
        lockedLayout = findViewById<FrameLayout>(R.id.lockLayout)
        distanceText = findViewById<TextView>(R.id.distanceText)
        topLine = findViewById<FrameLayout>(R.id.lineTop)
        bottomLine = findViewById<FrameLayout>(R.id.lineBottom)
        position = findViewById<TextView>(R.id.monumentPosition)
        audioText = findViewById<TextView>(R.id.audioText)
        // With the isLikeAvailable resource false, both floating buttons become INVISIBLE, keeping
        // their space in the card; setLikeFromMonument and isInTour still change their icons but
        // never make them visible again.
        if (!resources.getBoolean(R.bool.isLikeAvailable)) {
            likeButton?.visibility = View.INVISIBLE
            targetSelection?.visibility = View.INVISIBLE
        }
    }


    /**
     * Update card content from a Monument object
     */
    fun layoutWith(monument: Monument) {
        this.monument = monument
        // Read fields
        val category = monument.category
        // Set text
        title?.setText(monument.name)
        categoryTitle?.setText(category.title)
        // The category label background and the color stripe below share category.color, so a
        // card's category is shown by one color in both places.
        categoryTitle?.setBackgroundColor(category.color)
        // Set image
        imageView?.setImageBitmap(monument.image)
        // Set color stripe
        stripeColor?.setBackgroundColor(category.color)
        // Asset if the monument is free or not
        setMonumentIsFree(monument)
        // Set like button
        setLikeFromMonument(monument)
        // Logs the duration string under the tag MonumentDuration on every bind, then shows the
        // same string in the audio box.
        Log.i("MonumentDuration", monument.audioDurationString)
        audioText?.text = monument.audioDurationString
    }


    /**
     * Show or hide monument free lock
     */
    fun setMonumentIsFree(monument: Monument) {
        // The audio and lock boxes are toggled as a pair, so at most one of them shows; INVISIBLE
        // rather than GONE keeps the card layout from shifting between locked and free monuments.
        if (monument.isLocked) {
            audioLayout?.visibility = View.INVISIBLE
            lockedLayout?.visibility = View.VISIBLE
        } else {
            audioLayout?.visibility = View.VISIBLE
            lockedLayout?.visibility = View.INVISIBLE
        }
    }


    /**
     * Show the distance, or hide the distance box when the distance is empty
     */
    fun setMonumentDistance(distance: String) {
        // On an empty string only the box is hidden; distanceText keeps its earlier text until a
        // non-empty distance replaces it.
        if (distance.isEmpty()) {
            distanceLayout?.visibility = View.INVISIBLE
        } else {
            distanceLayout?.visibility = View.VISIBLE
            distanceText?.text = distance
        }
    }


    /**
     * Set the correct Like icon based on monument starred status
     */
    fun setLikeFromMonument(monument: Monument) {
        if (monument.starred) {
            likeButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cardfavouriteselected))
        } else {
            likeButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cardfavouriteunselected))
        }
        // CENTER draws the chosen icon at its own size without scaling it to the button.
        likeButton?.scaleType = ImageView.ScaleType.CENTER
    }

    /**
     * Set button that indicated if the monument belong to the tour
     */
    fun isInTour(status: Boolean) {
        if (status) {
            // The in-tour state changes tint and icon together: primary color with targettourflag
            // when true, white with targettourflagdeselected when false.
            targetSelection?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary))
            targetSelection?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.targettourflag))
        } else {
            targetSelection?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white))
            targetSelection?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.targettourflagdeselected))
        }
    }



    /**
     * Change the view's height when opening or closing it with a fancy animation
     */
    fun changeHeight(opened: Boolean) {
        // Both heights are pixel sizes from dimension resources; opening runs small to big and
        // closing big to small, over 200 ms, always starting from the full end value rather than
        // the card's current height.
        val small = resources.getDimensionPixelSize(R.dimen.monumentsRecylerMonumentClosed)
        val big = resources.getDimensionPixelSize(R.dimen.monumentsRecylerMonumentOpened)
        val animation: ValueAnimator
        val lp = layoutParams
        if (opened) {
            animation = ValueAnimator.ofInt(small, big)
        } else {
            animation = ValueAnimator.ofInt(big, small)
        }
        animation.addUpdateListener { animator ->
            lp.height = animator.animatedValue as Int
            // Reassigning layoutParams requests a new layout pass; changing lp.height alone would
            // not redraw the card at the new height.
            layoutParams = lp
        }
        animation.duration = 200
        animation.start()
        // Set as soon as the animation starts, so it holds the target state while the height is
        // still changing.
        isOpened = opened
    }
}
