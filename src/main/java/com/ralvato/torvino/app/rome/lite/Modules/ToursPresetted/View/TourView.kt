/*
 * Shows one tour as a card. After inflation it caches its child views, layoutWith fills them from
 * a Tour, and setLikeFromTour picks the favourite icon from the starred flag. changeHeight
 * animates the card between two dimension-resource heights. The child references stay null until
 * onFinishInflate runs, so before that the ?. calls do nothing.
 */
package com.ralvato.torvino.app.rome.lite.Modules.ToursPresetted.View

import android.animation.ValueAnimator
import android.content.Context
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.Tour

@Suppress("IMPLICIT_CAST_TO_ANY")
class TourView : CardView {
    var isOpened: Boolean = false

    var title: TextView? = null
    var categoryTitle: TextView? = null
    var likeButton: FloatingActionButton? = null
    var imageView: ImageView? = null
    var distanceLayout: FrameLayout? = null
    var distanceText: TextView? = null

    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        title = findViewById(R.id.monumentText)
        categoryTitle = findViewById(R.id.monumentCategory)
        imageView = findViewById(R.id.monumentImage)
        likeButton = findViewById(R.id.fab)
        distanceLayout = findViewById(R.id.distanceLayout)
        distanceText = findViewById(R.id.distanceText)
    }

    fun layoutWith(tour: Tour) {
        title?.text = tour.name
        // Shows visited over total monuments, so 2 visited of 5 gives "2/5".
        categoryTitle?.text = tour.visitedMonuments.size.toString()+"/" +tour.monuments.size.toString()

        // Needs at least one monument, since first() throws on an empty list.
        imageView?.setImageBitmap(tour.monuments.first()!!.image)

        // With 5 monuments this gives "5 " followed by the stages string.
        distanceText?.text = tour.monuments.size.toString()+" "+context.getString(R.string.stages)

        setLikeFromTour(tour)
    }

    fun setLikeFromTour(tour: Tour) {
        if (tour.starred)
            likeButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cardfavouriteselected))
        else
            likeButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cardfavouriteunselected))
        likeButton?.scaleType = ImageView.ScaleType.CENTER
    }

    fun changeHeight(opened: Boolean) {
        val min = resources.getDimensionPixelSize(R.dimen.monumentsRecylerMonumentClosed)
        val max = resources.getDimensionPixelSize(R.dimen.monumentsRecylerMonumentOpened)
        val params = layoutParams

        // Opening runs from the closed height up to the opened one, and closing runs the other
        // way.
        val animator = if (opened)
            ValueAnimator.ofInt(min, max)
        else
            ValueAnimator.ofInt(max, min)
        // Assigning layoutParams back to the view, rather than only changing the shared params
        // object, makes the view lay out again on each frame.
        animator?.addUpdateListener { animation -> params.height = animation.animatedValue as Int
        this.layoutParams = params //layout it
        }
        animator.duration = 200
        animator.start()
        // The flag is set as soon as the 200 ms animation starts, not when it ends.
        isOpened = opened
    }

}
