package com.ralvato.torvino.app.rome.lite.Modules.Landing.View

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView

import com.ralvato.torvino.app.rome.lite.R

/**
 * Transformer that handles page visibility animations
 */
class OnboardingTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {

        // Pages a full width or more from centre are hidden; the others, the centred page too, are
        // set by their distance from centre.
        if (position <= -1f || position >= 1f) {
            page.alpha = 0f
        } else {
            // Parallax effect. At position 0.5 on a 400px page, the image shifts -50px and alpha
            // is 0.5.
            page.findViewById<ImageView>(R.id.pager_image).setTranslationX(-position * page.width / 4)
            page.alpha = 1 - Math.abs(position)
        }

    }
}
