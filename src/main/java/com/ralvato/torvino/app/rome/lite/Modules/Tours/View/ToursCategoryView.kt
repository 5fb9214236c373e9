/*
 * Circular category button whose colours come from its MonumentCategory. After inflation it looks
 * up its title and icon. Setting isSelectedState repaints the background, icon tint and text
 * colour, swapping the category colour and the primary colour between fill and foreground.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Tours.View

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

class ToursCategoryView : FrameLayout
{
    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Supplies the stroke colour, fill colour and icon, and defaults to nearby until it is
    // replaced.
    var category: MonumentCategory = MonumentCategory.nearby
    var categoryTitle: TextView? = null
    var categoryImageView: ImageView? = null

    override fun onFinishInflate()
    {
        super.onFinishInflate()
        categoryTitle = findViewById(R.id.categoryText)
        categoryImageView = findViewById(R.id.categoryImage)
    }

    // Set this only after onFinishInflate, because the icon and title are read with !!, and the
    // background must be a GradientDrawable. Selected: category fill with primary icon and text.
    // Unselected: primary fill with category icon and text. The 1 px stroke is always the category
    // colour.
    var isSelectedState: Boolean = false
        set(value)
        {
            field = value
            var color = category.getColor()
            // mutate keeps this change from reaching other views that share the same drawable
            // state.
            var circleView = background.mutate() as GradientDrawable
            circleView.setStroke(1, color)
            if (value)
            {
                color = ContextCompat.getColor(context, R.color.colorPrimary)
                circleView.setColor(category.getColor())
            } else
            {
                circleView.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
            categoryImageView?.setImageDrawable(category.buttonDrawable)
            if (Build.VERSION.SDK_INT >= 21)
            {
                DrawableCompat.setTint(categoryImageView!!.drawable,
                        color)
            } else
            {
                // Below API 21 the drawable is mutated before tinting, so the tint stays on this
                // view.
                DrawableCompat.setTint(categoryImageView!!.drawable.mutate(), color)
            }
            categoryTitle!!.setTextColor(color)
        }

    fun layoutWith(name: String)
    {
        // Sets only the label; colours change only through isSelectedState.
        categoryTitle?.text = name
    }

}
