/*
 * Builds each onboarding page of a ViewPager from the presenter, which supplies the image, title
 * and subtitle for each position as well as the page count. The inflated layout is the key
 * returned to the pager, which isViewFromObject compares against and destroyItem removes.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Landing.View

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ralvato.torvino.app.rome.lite.Modules.Landing.LandingContracts
import com.ralvato.torvino.app.rome.lite.R

/**
 * Adapter for landing page
 */
class LandingAdapter(val presenter : LandingContracts.Presenter, val context: Context) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The identity check holds because instantiateItem returns the very view it added.
        return view == obj
    }

    /**
     * Instantiate the view for an onboarding page
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        // Inflated without attaching, so it can be filled in before addView puts it in the
        // container.
        val layout = inflater.inflate(R.layout.landing_pager, container, false)

        val mImageView = layout.findViewById<ImageView>(R.id.pager_image)
        val mTextViewTitle = layout.findViewById<TextView>(R.id.pager_title)
        val mTextViewSubtitle = layout.findViewById<TextView>(R.id.pager_subtitle)

        mImageView.setImageDrawable(presenter.getImageForPage(position))
        mTextViewTitle.text = presenter.getOnboardingTitleForPage(position)
        mTextViewSubtitle.text = presenter.getOnboardingSubtitleForPage(position)

        val title = mTextViewTitle.text
        // An empty title is set to GONE so it takes no space in the page layout.
        if(title.isEmpty()) mTextViewTitle.visibility = View.GONE
        else mTextViewTitle.visibility = View.VISIBLE

        container.addView(layout)
        return layout
    }

    /**
     * Returns the number of onboarding pages
     */
    override fun getCount(): Int {
        return presenter.getOnboardingPages()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast needs the root of landing_pager to be a FrameLayout, or it throws
        // ClassCastException.
        container.removeView(`object` as FrameLayout)
    }



}
