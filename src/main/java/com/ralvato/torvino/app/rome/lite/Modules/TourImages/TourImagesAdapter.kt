/*
 * Supplies the pages for the image ViewPager. For each position it inflates a page layout, puts
 * that image's bitmap into it and adds the page to the container. The inflated view itself is
 * returned as the page key, so isViewFromObject compares by equality and destroyItem removes that
 * same view.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourImages

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.ralvato.torvino.app.rome.lite.R

class TourImagesAdapter(val context: Context, var images: List<TourImage>): PagerAdapter(){
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view==obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.tour_images_pager, container, false)

        rootView.findViewById<ImageView>(R.id.pager_bakground_image).setImageBitmap(images[position].image)

        container.addView(rootView)
        return rootView
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key is the root of the inflated page, which is cast to FrameLayout before it is
        // removed.
        container.removeView(`object` as FrameLayout)
    }
}
