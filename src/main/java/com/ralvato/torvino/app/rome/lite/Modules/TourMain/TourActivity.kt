/*
 * Shows one tour: a monument header, a sliding-up panel that holds the tour's detail list, and
 * like, play, map, image and back controls. Each click is passed to the presenter, which calls
 * back into the show methods to update the screen. The presenter gets the intent extras in
 * onCreate before any view is bound, so a show call made during that step would read an
 * uninitialized lateinit field and throw. After that, the panel's slide offset drives the fades
 * and shifts, and its state decides whether the like button or the map button takes clicks.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourMain

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.Common.AttributedString
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Common.UXClasses.ScrollableViewHelper
import com.ralvato.torvino.app.rome.lite.Common.UXClasses.SlidingUpPanelLayout
import com.ralvato.torvino.app.rome.lite.Common.UXClasses.SlidingUpPanelLayout.PanelState
import com.ralvato.torvino.app.rome.lite.Modules.TourDetailList.View.TourDetailListFragment
import com.ralvato.torvino.app.rome.lite.R

import uk.co.chrisjenx.calligraphy.TypefaceUtils

class TourActivity : BaseActivity(), TourContracts.View
{
    // Built together with the activity and given this as its view. It is set to null in onDestroy,
    // so every later presenter?. call does nothing.
    var presenter: TourContracts.Presenter? = TourPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tour)

        // Runs before the findViewById calls below, so the presenter can read the extras but must
        // not update the views yet.
        presenter?.onCreate(intent.extras)

        overlayBackground = findViewById(R.id.background)
        likeButton = findViewById(R.id.likeButton)
        backButton = findViewById(R.id.backButton)
        navigationTitle = findViewById(R.id.navigationTitle)
        mapbutton = findViewById(R.id.mapButton)
        monumentName = findViewById(R.id.monumentName)
        monumentDescription = findViewById(R.id.monumentDescription)
        monumentImage = findViewById(R.id.monumentImage)

        likeButton.setOnClickListener(object : View.OnClickListener
                                      {
                                          override fun onClick(view: View)
                                          {
                                              presenter?.didSelectLike()
                                          }
                                      })

        slidePanelLayout = findViewById(R.id.sliding_layout)
        textContent = findViewById(R.id.textContent)
        playButton = findViewById(R.id.fab)
        playButtonImage = findViewById(R.id.fabImage)
        showImagesButton = findViewById(R.id.downloadButton)
        distanceLayout = findViewById(R.id.distanceLayout)
        walkingLayout = findViewById(R.id.walkingLayout)
        distanceTextView = findViewById(R.id.distanceText)
        walkingTextView = findViewById(R.id.walkingText)
        audioBar = findViewById(R.id.audioBar)

        // The distance and walking rows stay hidden until showDistanceFromFirstMonument has text
        // for them.
        distanceLayout.visibility = View.INVISIBLE
        walkingLayout.visibility = View.INVISIBLE

        audioBar.visibility = View.VISIBLE

        // The map button starts fully transparent, matching the fade below at offset 0, and fades
        // in as the panel slides open.
        mapbutton.alpha = 0f

        showImagesButton.setOnClickListener(object : View.OnClickListener
                                            {
                                                override fun onClick(view: View)
                                                {
                                                    presenter?.showTourImages()
                                                }
                                            })

        slidePanelLayout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener
                                               {
                                                   override fun onPanelSlide(panel: View, slideOffset: Float)
                                                   {
                                                       // The header fades out as the map button fades in.
                                                       // For example, at offset 0.5 the background, like
                                                       // button and text are at half alpha, the map button
                                                       // is at half alpha, and the text moves up by half of
                                                       // getToPx(30).
                                                       overlayBackground.alpha = 1 - slideOffset
                                                       likeButton.alpha = 1 - slideOffset
                                                       mapbutton.alpha = slideOffset
                                                       textContent.translationY = -(getToPx(30) * slideOffset)
                                                       overlayBackground.translationY = -(getToPx(50) * slideOffset)
                                                       textContent.alpha = 1 - slideOffset
                                                       Log.i("offset", "onPanelSlide, offset $slideOffset")
                                                   }

                                                   override fun onPanelStateChanged(
                                                           panel: View,
                                                           previousState: PanelState,
                                                           newState: PanelState
                                                                                   )
                                                   {
                                                       Log.i("value", "onPanelStateChanged $newState")
                                                       // Reads the layout's current state rather than
                                                       // newState. Any state other than EXPANDED or
                                                       // COLLAPSED leaves both buttons' clickability as it
                                                       // was.
                                                       if (slidePanelLayout.panelState == PanelState.EXPANDED)
                                                       {
                                                           // While expanded, the like button is faded out, so
                                                           // only the visible map button reacts to taps.
                                                           likeButton.isClickable = false
                                                           mapbutton.isClickable = true
                                                       }
                                                       else
                                                       {
                                                           if (slidePanelLayout.panelState == PanelState.COLLAPSED)
                                                           {
                                                               likeButton.isClickable = true
                                                               mapbutton.isClickable = false
                                                           }
                                                       }
                                                   }
                                               })

        backButton.setOnClickListener(object : View.OnClickListener
                                      {
                                          override fun onClick(view: View)
                                          {
                                              onBackPressed()
                                          }
                                      })

        // Must run after slidePanelLayout is bound, because it sets the panel's scrollable view
        // helper.
        addListToActivity()

        playButton.setOnClickListener(object : View.OnClickListener
                                      {
                                          override fun onClick(view: View)
                                          {
                                              presenter?.didSelectTourPlaying()
                                          }
                                      })

        mapbutton.setOnClickListener(object : View.OnClickListener
                                     {
                                         override fun onClick(view: View)
                                         {
                                             presenter?.showTourMap()
                                         }
                                     })

        // Registers this activity with ObservableCenter for tourClosed notifications and passes
        // tourSaved as the handler.
        ObservableCenter.addObserver(this, NotificationType.tourClosed, tourSaved)
    }

    fun addListToActivity()
    {
        // A new list fragment gets the same extras as the activity. Because replace is used,
        // repeated calls leave a single fragment in frameContainer.
        val tourList = TourDetailListFragment()
        tourList.arguments = intent.extras
        val manager = supportFragmentManager
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.replace(R.id.frameContainer, tourList)
        // commit only schedules the transaction, so the fragment is not attached when this method
        // returns.
        transaction.commit()
        slidePanelLayout.scrollableViewHelper = ScrollableViewHelper()
    }

    override fun onResume()
    {
        super.onResume()
        // Data is reloaded on every resume, after the presenter's own onResume, not only on first
        // creation.
        presenter?.onResume()
        presenter?.loadData()
    }

    override fun onPause()
    {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy()
    {
        // The presenter is told first and then dropped, before the activity's own teardown.
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    override fun show(title: String, subtitle: String, description: String, backgroundImage: Bitmap)
    {
        // The title goes to the name view and the subtitle to the description view. The
        // description argument is not shown anywhere here.
        monumentName.text = title
        monumentDescription.text = subtitle
        monumentImage.setImageBitmap(backgroundImage)
    }

    override fun showLikeStatus(status: Boolean)
    {
        if (status)
        {
            // The filled heart means liked and the empty heart means not liked. Only the drawable
            // changes, and the click handler stays the same.
            likeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heartbuttonselected))
        }
        else
        {
            likeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heartbuttonunselected))
        }
        // Reapplied after every drawable swap so the new heart stays centered and unscaled.
        likeButton?.scaleType = ImageView.ScaleType.CENTER
    }

    override fun showDistanceFromFirstMonument(distance: String, walkingTime: String, numberOfMonument: String)
    {
        // The distance text goes into the walking row's text view, and the walking time goes into
        // the distance row below.
        walkingLayout.visibility = View.VISIBLE
        walkingTextView.text = distance

        distanceLayout.visibility = View.VISIBLE
        val openSansLight: Typeface = TypefaceUtils.load(assets, "fonts/OpenSans-CondLight.ttf")
        val openSansBold: Typeface = TypefaceUtils.load(assets, "fonts/OpenSans-CondBold.ttf")

        // Example: walkingTime "15 min" and numberOfMonument "3" give "15 min " followed by the
        // from1Point text formatted with "3".
        val pointString: String = getString(R.string.from1Point, numberOfMonument)
        val totalString: String = "$walkingTime $pointString"
        // Builds the whole line in the light font with the subtitle color, passing 12 as the size
        // argument.
        val attributedString: AttributedString = AttributedString(
                                                                 totalString, openSansLight, ContextCompat.getColor(
                this, R.color.textSubtitleColor
                                                                                                                ),
                12
                                                                 )
        // The bold font is requested for the walkingTime text and for numberOfMonument followed by
        // "°". That second target only matches if the from1Point text puts a degree sign right
        // after the number.
        attributedString.changeTypeface(arrayOf(walkingTime, numberOfMonument + "°"), openSansBold)
        distanceTextView.text = attributedString
    }

    override fun showTourIsPlaying(status: Boolean)
    {
        if (status)
        {
            // While playing, the button is tinted with the primary color and shows the pause icon.
            playButton.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                            this,
                            R.color.colorPrimary
                                          )
                                                                  )
            playButtonImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_icon))
        }
        else
        {
            // When not playing, the button returns to the accent tint and the start icon.
            playButton.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                            this,
                            R.color.colorAccent
                                          )
                                                                  )
            playButtonImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.start_tour))
        }
    }

    // Every view field is bound in onCreate. Reading one before that throws, because they are
    // lateinit.
    lateinit var showImagesButton: Button
    lateinit var monumentImage: ImageView
    lateinit var monumentName: TextView
    lateinit var monumentDescription: TextView
    lateinit var playButton: FloatingActionButton
    lateinit var playButtonImage: ImageView
    lateinit var distanceLayout: FrameLayout
    lateinit var walkingLayout: FrameLayout
    lateinit var textContent: LinearLayout
    lateinit var distanceTextView: TextView
    lateinit var overlayBackground: FrameLayout
    lateinit var walkingTextView: TextView
    lateinit var audioBar: ConstraintLayout
    lateinit var slidePanelLayout: SlidingUpPanelLayout
    lateinit var likeButton: ImageButton
    lateinit var mapbutton: ImageButton
    lateinit var backButton: ImageButton
    lateinit var navigationTitle: TextView

    // An open panel is collapsed first; only then does back ask to pause or cancel the tour.
    override fun onBackPressed()
    {
        if (slidePanelLayout.panelState === PanelState.EXPANDED ||
                slidePanelLayout.panelState === PanelState.ANCHORED
           )
        {
            // Collapsing fires the slide and state listeners, which restore the header and make
            // the like button clickable again.
            slidePanelLayout.panelState = PanelState.COLLAPSED
        }
        else
        {
            // The activity does not call super here, so it does not close itself. What happens
            // next is left to the presenter.
            presenter?.showPauseOrCancelTour()
        }
    }
}
