package com.ralvato.torvino.app.rome.lite.Modules.Monuments.View

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ralvato.torvino.app.rome.lite.R
import com.ralvato.torvino.app.rome.lite.Realm.MonumentCategory

/**
 * Class used to handle a FrameLayout to manage monument categories in the category chooser
 */
class MonumentCategoryView : FrameLayout {

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Views inside the widget
     */
    lateinit var category: MonumentCategory
    var categoryTitle: TextView? = null
    var categoryImageView: ImageView? = null


    /**
     * Set views inside the widget
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        categoryTitle = findViewById<TextView>(R.id.categoryText)
        categoryImageView = findViewById<ImageView>(R.id.categoryImage)
    }


    /**
     * Update category state when selected
     */
    var isSelectedState = false
    set(selectedState) {
        // Requires layoutWith to have run first, because category is lateinit.
        field = selectedState
        // The stroke always uses the category color. When not selected, the icon and text keep the
        // category color on a primary-colored fill. When selected, the colors swap.
        var contrastingColor = category.color
        // The row background must be a GradientDrawable, or this cast throws.
        val background = background.mutate() as GradientDrawable
        background.setStroke(1, contrastingColor)
        // Fill background with the category color if selected, with the primary color if not
        if (selectedState) {
            contrastingColor = ContextCompat.getColor(context, R.color.colorPrimary)
            background.setColor(category.color)
        } else {
            background.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        }
        // Also tint icon and text color
        categoryImageView?.setImageDrawable(category.buttonDrawable)
        if (Build.VERSION.SDK_INT >= 21) {
            DrawableCompat.setTint(categoryImageView!!.drawable, contrastingColor)
        } else {
            // Below API 21, mutate gives this drawable its own state, so the tint does not reach
            // other users of the same resource.
            DrawableCompat.setTint(categoryImageView!!.drawable.mutate(), contrastingColor)
        }
        categoryTitle!!.setTextColor(contrastingColor)
    }


    /**
     * Update view content from a MonumentCategory object
     */
    fun layoutWith(category: MonumentCategory) {
        this.category = category
        // Selection colors are not refreshed here. Callers set isSelectedState afterwards.
        categoryTitle?.setText(category.title)
    }
}
