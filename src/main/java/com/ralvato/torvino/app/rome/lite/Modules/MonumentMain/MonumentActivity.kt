/*
 * Displays one monument's detail screen, driven by a presenter that pushes content back through
 * the MonumentContracts.View callbacks. onCreate links the views, sends clicks to the presenter,
 * passes the intent extras to both the presenter and the embedded map fragment, and ties the
 * header's fade to the sliding panel. onResume has the presenter reload the view and registers
 * broadcast receivers with ObservableCenter. The back button collapses an open panel before it
 * leaves, and leaving stops audio first. The presenter is dropped in onDestroy, so later calls
 * through it do nothing.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentMain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torvino.app.Base.BaseActivity
import com.ohoussein.playpause.PlayPauseView
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Common.UXClasses.ScrollableViewHelper
import com.ralvato.torvino.app.rome.lite.Common.UXClasses.SlidingUpPanelLayout
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMap.MonumentMapFragment
import com.ralvato.torvino.app.rome.lite.R

class MonumentActivity : BaseActivity(), MonumentContracts.View {

    /**
     * Built with this activity at construction time. It is nullable so onDestroy can release it,
     * and every use goes through ?. so clicks or broadcasts arriving after destruction are
     * ignored.
     */
    var presenter: MonumentContracts.Presenter? = MonumentPresenter(this)

    lateinit var slidePanelLayout: SlidingUpPanelLayout
    lateinit var playButton: PlayPauseView
    lateinit var audioBar: ConstraintLayout

    //region views
    lateinit var showAudio: ImageButton
    lateinit var overlayBackground: FrameLayout
    lateinit var textContent: LinearLayout
    lateinit var likeButton: ImageButton
    lateinit var backButton: ImageButton
    lateinit var textArrow: ImageButton
    lateinit var navigationTitle: TextView
    lateinit var stripeView: FrameLayout
    lateinit var monumentName: TextView
    lateinit var monumentDescription: TextView
    lateinit var monumentImage: ImageView
    lateinit var distanceLayout: FrameLayout
    lateinit var walkingLayout: FrameLayout
    lateinit var distanceTextView: TextView
    lateinit var walkingTextView: TextView
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_monument)
        // Runs before any lateinit view below is assigned, so a View callback made from inside it
        // would find those fields uninitialized; content is loaded later, from onResume through
        // loadView.
        presenter?.onCreate(intent.extras)

        //region link views
        overlayBackground = findViewById(R.id.background)
        textContent = findViewById(R.id.textContent)
        likeButton = findViewById(R.id.likeButton)
        backButton = findViewById(R.id.backButton)
        textArrow = findViewById(R.id.showTextArrow)
        navigationTitle = findViewById(R.id.navigationTitle)
        stripeView = findViewById(R.id.stripeView)
        monumentName = findViewById(R.id.monumentName)
        monumentDescription = findViewById(R.id.monumentDescription)
        monumentImage = findViewById(R.id.monumentImage)
        //endregion

        likeButton.setOnClickListener{
            presenter?.didSelectLike()
        }

        textArrow.setOnClickListener{
            presenter?.showText()
        }

        slidePanelLayout = findViewById(R.id.sliding_layout)
        showAudio = findViewById(R.id.showAudioButton)
        distanceLayout = findViewById(R.id.distanceLayout)
        walkingLayout = findViewById(R.id.walkingLayout)
        distanceTextView = findViewById(R.id.distanceText)
        walkingTextView = findViewById(R.id.walkingText)
        playButton = findViewById(R.id.fab)
        audioBar = findViewById(R.id.audioBar)
        // Both distance rows start hidden and appear only when showWalkingDistance or
        // showLocationDistance delivers text; INVISIBLE keeps their space in the layout.
        distanceLayout.visibility = View.INVISIBLE
        walkingLayout.visibility = View.INVISIBLE
        audioBar.visibility = View.VISIBLE

        slidePanelLayout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {
                // Every header element fades by the same amount as the panel rises. For an offset
                // of 0.5, the alphas become 0.5, textContent moves up by half of 30.toPx and the
                // background by half of 50.toPx, so the two layers move at different speeds.
                overlayBackground.alpha = 1 - slideOffset
                likeButton.alpha = 1 - slideOffset
                stripeView.alpha = 1 - slideOffset
                textContent.translationY = -slideOffset * 30.toPx
                overlayBackground.translationY = -slideOffset * 50.toPx
                textContent.alpha = 1 - slideOffset
                Log.i("offset", "onPanelSlide, offset $slideOffset")
            }

            override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
                Log.i("value", "onPanelStateChanged " + newState)
            }
        })

        showAudio.setOnClickListener{
            presenter?.showAudioImagesGallery()
        }

        backButton.setOnClickListener{
            onBackPressed()
        }


        // Must come after slidePanelLayout is assigned, because it installs the scrollable view
        // helper on the panel.
        addMapToActivity()

        playButton.setOnClickListener{
            presenter?.playAudio()
        }

        // Only the visibility changes, so the space stays reserved; the click listener set above
        // is still attached.
        if(!resources.getBoolean(R.bool.isLikeAvailable))
            likeButton.visibility = View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        // Runs on every return to the foreground, so the content and like state are reloaded each
        // time rather than only once in onCreate.
        presenter?.loadView()
        ObservableCenter.addObserver(this, NotificationType.turnOnScreen, turnOnScreen)
        ObservableCenter.addObserver(this, NotificationType.turnOffScreen, turnOffScreen)
        ObservableCenter.addObserver(this, NotificationType.stopAudio, stopAudio)
        ObservableCenter.addObserver(this, NotificationType.showBar, showBar)
        // Reverses what hideAudioBar may have done before the activity went to the background.
        audioBar.visibility = View.VISIBLE
        backButton.visibility = View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        // The presenter is torn down and released before the activity's own teardown, so nothing
        // can reach it during super.onDestroy.
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    override fun show(categoryName: String, categoryTint: Int, title: String, description: String, backgroundImage: Bitmap) {
        navigationTitle.text = categoryName
        stripeView.setBackgroundColor(categoryTint)
        monumentName.text = title
        monumentDescription.text = description
        monumentImage.setImageBitmap(backgroundImage)
    }

    /**
     * Only swaps the heart drawable; the like state itself is kept by the presenter, which calls
     * this after didSelectLike.
     */
    override fun showLikeStatus(status: Boolean) {
        if (status) {
            likeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heartbuttonselected))
        } else {
            likeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heartbuttonunselected))
        }
    }

    override fun showWalkingDistance(title: String) {
        walkingLayout.visibility = View.VISIBLE
        walkingTextView.text = title
    }

    override fun showLocationDistance(title: String) {
        distanceLayout.visibility = View.VISIBLE
        distanceTextView.text = title
    }

    override fun playerStatus(isPaused: Boolean, animated: Boolean) {
        // Passes both flags straight to PlayPauseView, which switches icons, with or without
        // animation.
        playButton.change(isPaused, animated)
    }

    override fun onBackPressed() {
        // When the panel is expanded or anchored, back only collapses it. Any other state,
        // collapsed included, stops audio and then finishes through the default back handling.
        if (slidePanelLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED || slidePanelLayout.panelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            slidePanelLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            presenter?.stopAudio()
            super.onBackPressed()
        }
    }

    fun addMapToActivity() {
        val frag = MonumentMapFragment()
        // The fragment gets the same extras bundle as the presenter, so both work from the same
        // monument data.
        frag.arguments = intent.extras

        val transaction = fragmentManager.beginTransaction()
        // replace clears anything already in frameContainer, so calling this again leaves one map
        // fragment rather than adding a second.
        transaction.replace(R.id.frameContainer, frag)
        transaction.commit()
        slidePanelLayout.setScrollableViewHelper(ScrollableViewHelper())
    }

    override fun hideAudioBar() {
        // Returns at once when isRunning is false. Otherwise the change is posted 200 ms later on
        // the calling thread's looper, hiding the bar and back button and showing the button that
        // opens the audio gallery.
        if (!isRunning) return
        Handler().postDelayed({
            audioBar.visibility = View.INVISIBLE
            backButton.visibility = View.INVISIBLE
            showAudio.visibility = View.VISIBLE
        }, 200)
    }

    //region notifications

    val stopAudio = object : BroadcastReceiver() {
        // Sends a stopAudio broadcast through the same presenter path the back button uses.
        override fun onReceive(context: Context, intent: Intent) {
            presenter?.stopAudio()
        }
    }

    val showBar = object : BroadcastReceiver() {
        // Shows the audio bar and back button again but leaves showAudio visible, so this only
        // partly reverses hideAudioBar.
        override fun onReceive(context: Context, intent: Intent) {
            audioBar.visibility = View.VISIBLE
            backButton.visibility = View.VISIBLE
        }
    }

    //endregion
}
