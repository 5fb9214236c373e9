/*
 * Supplies one background image per page to a second ViewPager. It takes the same page count from
 * the presenter as the onboarding adapter, so both pagers have as many pages. Views are keyed and
 * removed the same way.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Landing.View

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.ralvato.torvino.app.rome.lite.Modules.Landing.LandingContracts
import com.ralvato.torvino.app.rome.lite.R

/**
 * Adapter for landing background
 */
class LandingBackgroundAdapter(val presenter: LandingContracts.Presenter, val context: Context) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context);
        val layout = inflater.inflate(R.layout.landing_background_pager, container, false)

        val mImageView = layout.findViewById<ImageView>(R.id.pager_bakground_image)
        // The presenter gives a drawable resource id here, which ContextCompat turns into a
        // Drawable using this adapter's context.
        mImageView.setImageDrawable(ContextCompat.getDrawable(context, presenter.getBackgroundImageForPage(position)))

        container.addView(layout)
        return layout
    }

    override fun getCount(): Int {
        return presenter.getOnboardingPages()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Needs the root of landing_background_pager to be a FrameLayout for the cast to succeed.
        container.removeView(`object` as FrameLayout)
    }



}
