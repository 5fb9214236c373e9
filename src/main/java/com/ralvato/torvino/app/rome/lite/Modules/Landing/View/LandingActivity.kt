/*
 * Runs the landing screen: a foreground ViewPager of onboarding pages, a background ViewPager kept
 * in step with it, and one button that either moves through the pages or starts a download.
 * Control passes both ways between the activity and the presenter. Lifecycle events and clicks go
 * to the presenter, and the presenter calls back titleNameForDownloadLabel,
 * percentageForProgressView, downloadCompleted and downloadFailed to update the download widgets.
 * Unzip progress arrives separately as a broadcast from ObservableCenter and is written into
 * unzipText. The presenter is set to null in onDestroy, and the timer, which swaps images during
 * the download, is cancelled there too.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Landing.View

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.torvino.app.Base.BaseActivity
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.ralvato.torvino.app.R
import com.ralvato.torvino.app.rome.lite.R as LiteR
import com.ralvato.torvino.app.rome.lite.Common.AttributedString
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Common.SpringHelper
import com.ralvato.torvino.app.rome.lite.Modules.Landing.LandingContracts
import com.ralvato.torvino.app.rome.lite.Modules.Landing.LandingPresenter

import java.util.Timer
import java.util.TimerTask

import uk.co.chrisjenx.calligraphy.TypefaceUtils

/**
 * Landing Activity, it shows ViewPagers with introductory content, starts the download and shows its progress
 * and the unzip progress.
 */
class LandingActivity : BaseActivity(), LandingContracts.View, ViewPager.OnPageChangeListener {

    /**
     * Presenter for managing this module.
     */
    var presenter: LandingContracts.Presenter? = LandingPresenter(this)

    /**
     * Timer for changing the image during download.
     */
    var timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registers the unzip receiver under NotificationType.unzip; its onReceive looks up
        // unzipText in the layout that is set on the next line.
        ObservableCenter.addObserver(this, NotificationType.unzip, unzip)

        setContentView(LiteR.layout.landing_activity)

        // The order here is presenter.onCreate with the launch extras, then loadData, then the
        // adapters that read from the presenter.
        presenter?.onCreate(intent.extras)

        Log.i("Loading", true.toString())
        presenter?.loadData()

        val backgroundViewPager = findViewById(R.id.backgroundViewPager) as ViewPager
        // The background adapter is built once here, while the foreground adapter is rebuilt in
        // each onResume; presenter!! throws if the presenter is null.
        backgroundViewPager.adapter = LandingBackgroundAdapter(presenter!!, this)

        val viewPager = findViewById(R.id.viewPager) as ViewPager
        viewPager.setPageTransformer(false, OnboardingTransformer())
        viewPager.addOnPageChangeListener(this)

        val langButton = findViewById(R.id.languageButton) as ImageButton
        langButton.setOnClickListener {
            presenter?.didSelectShowLanguages()
        }

        val downloadButton = findViewById(R.id.downloadButton) as Button
        downloadButton.setOnClickListener {

            // The button works in two taps: the first (presenter not yet asking) calls
            // askForDownloadToStart and shows the prompt, and the second, once the presenter
            // reports it is asking, starts the download and reveals the download layout; a null
            // presenter counts as not asking.
            if (presenter?.isAskingForDownloadToStart() ?: false) {
                presenter?.startDownload()
                showDownloadLayout()
            } else {
                presenter?.askForDownloadToStart()
                showDownloadPermissionRequest()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()

        val viewPager = findViewById(R.id.viewPager) as ViewPager
        // A new LandingAdapter is attached on every resume, so the onboarding pages are rebuilt
        // each time the screen returns to the front.
        viewPager.adapter = LandingAdapter(presenter!!, this)

        // Comparing with == false sends a null presenter to the else branch, so the label is
        // "skip" only when the presenter exists and is not asking.
        if (presenter?.isAskingForDownloadToStart() == false) {
            val buttonText = resources.getString(LiteR.string.skip)
            setDownloadButtonTitle(buttonText)
        } else {
            val buttonText = resources.getString(LiteR.string.download)
            setDownloadButtonTitle(buttonText)
        }
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        // Cancelling the timer stops pending image swaps; with presenter set to null, later ?.
        // calls do nothing.
        timer.cancel()
        presenter = null
        super.onDestroy()
    }

    //****************************************************************************************/
    // region Landing Presenter formatting functions
    //****************************************************************************************/
    override fun titleNameForDownloadLabel(string: String, percentage: String, finishedDownload: String) {
        // Both fonts are loaded from assets on every progress update.
        val openRegular = TypefaceUtils.load(assets, "fonts/OpenSans-Regular.ttf")
        val openBold = TypefaceUtils.load(assets, "fonts/OpenSans-CondBold.ttf")


        // With string "Downloading", percentage "42" and finishedDownload "10 of 20 MB", the label
        // reads "Downloading 42%", then a line break, then "10 of 20 MB", in regular face at size
        // 12.
        val labelText = AttributedString(string + " " + percentage + "%\n" + finishedDownload,
                openRegular,
                ContextCompat.getColor(this, LiteR.color.textPrimaryColor),
                12)
        // Only the "42%" part is switched to the bold face.
        labelText.changeTypeface(arrayOf(percentage + "%"), openBold)
        (findViewById(R.id.downloadProgressText) as TextView).text = labelText
    }

    /**
     * percentage is in percent; 42.37 gives progress 42 out of the bar's maximum of 100.
     * toInt truncates, so 99.9 gives 99.
     */
    override fun percentageForProgressView(percentage: Float) {
        (findViewById(R.id.progressBar) as ProgressBar).progress = percentage.toInt()
    }
    // endregion

    //****************************************************************************************/
    // region Page view controller
    //****************************************************************************************/

    private var scrollState: Int = 0

    /**
     * On every scroll callback the background pager is moved to the foreground's exact scroll
     * offset, so the two layers slide together.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        val backgroundViewPager = findViewById(R.id.backgroundViewPager) as ViewPager

        val viewPager = findViewById(R.id.viewPager) as ViewPager
        backgroundViewPager.scrollTo(viewPager.scrollX, viewPager.scrollY)

    }

    override fun onPageScrollStateChanged(state: Int) {

        scrollState = state

        // When scrolling settles, the background is snapped to the same page index without
        // animation, lining it up with the foreground.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            val backgroundViewPager = findViewById(R.id.backgroundViewPager) as ViewPager
            val viewPager = findViewById(R.id.viewPager) as ViewPager
            backgroundViewPager.setCurrentItem(viewPager.currentItem, false)
        }
    }

    /**
     * Label rules: while asking, "download"; otherwise "enter" on the last page (position 3 with 4
     * pages gives 3 + 1 == 4) and "skip" on any other page. A null presenter makes the comparison
     * false, so it falls to "skip".
     */
    override fun onPageSelected(position: Int) {
        if (presenter?.isAskingForDownloadToStart() ?: false) {
            val buttonText = resources.getString(LiteR.string.download)
            setDownloadButtonTitle(buttonText)
        } else {
            if (position + 1 == presenter?.getOnboardingPages()) {
                val buttonText = resources.getString(LiteR.string.enter)
                setDownloadButtonTitle(buttonText)
            } else {
                val buttonText = resources.getString(LiteR.string.skip)
                setDownloadButtonTitle(buttonText)
            }
        }
    }

    fun setDownloadButtonTitle(title: String) {
        // The nullable cast lets the title update be skipped if the button is not in the layout.
        val downloadButton = findViewById(R.id.downloadButton) as Button?
        downloadButton?.setText(title)
    }
    //****************************************************************************************/
    // region Onboarding Actions
    //****************************************************************************************/
    fun showDownloadPermissionRequest() {
        // Fills the prompt text and relabels the button before the prompt is animated in.
        findViewById<View>(R.id.askToDownloadText)?.run {
            (this as TextView).text = getString(LiteR.string.askDownload)
        }
        findViewById<View>(R.id.downloadButton)?.let {
            (it as Button).text = getString(LiteR.string.download)
        }

        val movingY = findViewById<View>(R.id.askToDownloadText)
        // The prompt starts 50.toPx below its place and springs by -50.toPx, ending at its
        // laid-out position while it fades in to alpha 1.
        animateObj(movingY, 0f, 50.toPx.toFloat(), -50.toPx.toFloat(), 1.0)

        val langButton = findViewById<View>(R.id.languageButton)
        // The language button fades to alpha 0 without moving.
        animateObj(langButton, 0f, 0f, 0f, 0.0)
    }

    /**
     * Starts two springs with the same settings (2, 2, 8) and the same delay. The first drives
     * translationY as yStartingValue plus the spring's current value, and the second sets alpha
     * directly. With yStartingValue 50.toPx and yValue -50.toPx, the view ends at translationY 0
     * once the spring value reaches yValue.
     */
    fun animateObj(view: View, delay: Float, yStartingValue: Float, yValue: Float, alpha: Double) {

        SpringHelper.getInstance().animate(2, 2, 8, delay, yValue.toDouble(), this,
                object: SimpleSpringListener() {
                    override fun onSpringUpdate(spring: Spring?) {
                        // You can observe the updates in the spring
                        // state by asking its current value in onSpringUpdate.
                        val value = spring!!.currentValue.toFloat()
                        view.translationY = yStartingValue + value
                    }
                })

        SpringHelper.getInstance().animate(2, 2, 8, delay, alpha, this,
                object: SimpleSpringListener() {
                    override fun onSpringUpdate(spring: Spring?) {
                        // You can observe the updates in the spring
                        // state by asking its current value in onSpringUpdate.
                        val value = spring!!.currentValue.toFloat()
                        view.alpha = value
                    }
                })
    }

    fun showDownloadLayout() {
        // A cancelled Timer cannot be scheduled again, so a fresh one is made; cancelling first
        // keeps two timers from swapping images at once if this runs twice.
        timer.cancel()
        timer = Timer()
        // index starts at 1, so the first swap shows the second image. With 3 images the order is
        // 1, 2, 0, 1, and so on via index % size.
        var index = 1
        val downloadImages = presenter?.getDownloadImages()
        // Define an action
        val myTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so the view work is posted to the UI
                // thread.
                this@LandingActivity.runOnUiThread (object : Runnable {
                    override fun run() {
                        val image = this@LandingActivity.findViewById(R.id.donwloadImage) as ImageView
                        imageViewAnimatedChange(this@LandingActivity, image, downloadImages!![index % downloadImages.size])
                        index += 1
                    }
                })
            }
        }

        // The first swap comes after 3000 ms, then again every 3000 ms.
        timer.schedule(myTask, 3000, 3000)

        val downloadLayout = findViewById(R.id.downloadLayout) as LinearLayout
        downloadLayout.visibility = View.VISIBLE

        val noLayout = findViewById<View>(R.id.askToDownloadLayout)
        // The ask layout slides down 50.toPx and fades out, while the image, bar and text rise
        // into place with staggered delays of 0.4, 0.45 and 0.5.
        animateObj(noLayout, 0f, 0.toPx.toFloat(), 50.toPx.toFloat(), 0.0)

        val downloadImage = findViewById<View>(R.id.donwloadImage)
        animateObj(downloadImage, 0.4f, 50.toPx.toFloat(), -50.toPx.toFloat(), 1.0)

        val progressBar = findViewById<View>(R.id.progressBar)
        animateObj(progressBar, 0.45f, 50.toPx.toFloat(), -50.toPx.toFloat(), 1.0)

        val progressText = findViewById<View>(R.id.downloadProgressText)
        animateObj(progressText, 0.5f, 50.toPx.toFloat(), -50.toPx.toFloat(), 1.0)
    }

    /**
     * The new drawable is set only when the slide-out animation ends, so the image changes while
     * it is off view; then the slide-in plays.
     */
    fun imageViewAnimatedChange(c: Context, v: ImageView, newImage: Int) {
        val anim_out = AnimationUtils.loadAnimation(c, LiteR.anim.image_slide_out_right)
        val anim_in  = AnimationUtils.loadAnimation(c, LiteR.anim.image_slide_in_left)
        anim_out.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                v.setImageDrawable(ContextCompat.getDrawable(this@LandingActivity, newImage))
                anim_in.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {}
                })
                v.startAnimation(anim_in)
            }
        })
        v.startAnimation(anim_out)
    }

    override fun downloadCompleted() {
        // The spinner is made indeterminate and its layout set to alpha 0, so it can fade in after
        // the download widgets leave.
        val progressBar = findViewById(R.id.progressIndeterminateObj) as ProgressBar
        progressBar.isIndeterminate = true

        val progressBarLayout = findViewById(R.id.progressIndeterminate) as LinearLayout
        progressBarLayout.alpha = 0f


        val downloadImage = findViewById<View>(R.id.donwloadImage)
        // The image, bar and text slide down 50.toPx and fade out together with no delay, while
        // the indeterminate layout rises and fades in.
        animateObj(downloadImage, 0f, 0.toPx.toFloat(), 50.toPx.toFloat(), 0.0)

        val downloadBar = findViewById<View>(R.id.progressBar)
        animateObj(downloadBar, 0f, 0.toPx.toFloat(), 50.toPx.toFloat(), 0.0)

        val progressText = findViewById<View>(R.id.downloadProgressText)
        animateObj(progressText, 0f, 0.toPx.toFloat(), 50.toPx.toFloat(), 0.0)

        val indeterminateProgress = findViewById<View>(R.id.progressIndeterminate)
        animateObj(indeterminateProgress, 0f, 50.toPx.toFloat(), -50.toPx.toFloat(), 1.0)
    }

    override fun downloadFailed(message: String) {
        // Posted to the UI thread so the presenter may report failure from any thread.
        this.runOnUiThread(object : Runnable {
            override fun run() {

                val builder = AlertDialog.Builder(this@LandingActivity)
                // The failure message is appended straight after the localized prefix with no
                // separator, and the single button finishes the activity.
                builder.setMessage(getString(LiteR.string.downloadFailed) + message)
                        .setPositiveButton(LiteR.string.menu_close, DialogInterface.OnClickListener { dialogInterface, i ->
                            finish()
                        })
                val lightGreen = ContextCompat.getColor(this@LandingActivity, LiteR.color.colorPrimary)
                val colorStateList = ColorStateList.valueOf(lightGreen)

                var dialog = builder.create()

                // AlertDialog buttons exist only once the dialog is shown, so the colour and tint
                // are applied in the show listener.
                dialog.setOnShowListener(object: DialogInterface.OnShowListener {
                    override fun onShow(di: DialogInterface?) {
                        var positiveButton: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        positiveButton.setTextColor(ContextCompat.getColor(this@LandingActivity, LiteR.color.colorPrimary))
                        ViewCompat.setBackgroundTintList(positiveButton, colorStateList)
                    }
                })
                dialog.show()

            }
        })
    }

    //****************************************************************************************/
    // region Unzip Progress Observer
    //****************************************************************************************/
    val unzip = object: BroadcastReceiver() {
        // Reads the "unzip" string extra and puts it straight into unzipText as the current unzip
        // progress.
        override fun onReceive(context: Context, intent: Intent) {
            val string = intent.extras.getString("unzip")
            val unzipText = findViewById(R.id.unzipText) as TextView
            unzipText.text = string
        }
    }
    // endregion
}
