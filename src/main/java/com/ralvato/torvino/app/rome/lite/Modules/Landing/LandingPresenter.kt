/*
 * Runs the landing screen: onboarding pages, language choice and the first data download. onCreate
 * must run first. It takes the activity from the view, creates the router, hands the activity to
 * the interactor and fills the page lists that the getters index. startDownload passes the stored
 * locale to the interactor, whose results come back through the InteractorOutput methods and go to
 * the view. On completion, the database is built off the UI thread, a preference flag is written
 * and the main view is shown. onResume restarts the activity when the stored locale has changed.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Landing

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v4.content.ContextCompat

import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Modules.Landing.Interactor.LandingInteractor
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.R

import org.jetbrains.anko.doAsync

/**
 * onDestroy sets view to null, so every later callback reaches the view through a null check.
 */
class LandingPresenter(var view: LandingContracts.View?) :
    LandingContracts.Presenter, LandingContracts.InteractorOutput {

    var router: LandingContracts.Router? = null
    /**
     * The interactor is created eagerly with this presenter as its output. It gets its activity
     * only in onCreate.
     */
    var interactor: LandingContracts.Interactor? = LandingInteractor(this)
    lateinit var activity: Activity
    var language: String? = null


    companion object {
        /**
         * All presenter instances share this flag. After the first loadData shows the dialog,
         * later instances do not show it again, including one created when onResume restarts the
         * activity.
         */
        var shouldShowLanguages = true
    }

    /**
     * Resource ids in one list and loaded drawables in the other. Both are indexed by page number
     * and stay empty until onCreate has an Activity.
     */
    val backgroundImages: MutableList<Int> = ArrayList()
    val images: MutableList<Drawable> = ArrayList()
    var isAskingForDownload = false

    override fun onPause() {
        super.onPause()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // When the view's context is not an Activity, all setup below is skipped and both lists
        // stay empty.
        val activity = view?.activityContext as? Activity
        if (activity != null) {
            this.activity = activity
            // The locale stored at creation is the baseline that onResume compares against. It is
            // null when no locale has been stored yet.
            language = PreferenceManager.getDefaultSharedPreferences(this.activity).getString(AppConfig.localeKey, null)
            router = LandingRouter(this.activity)
            interactor?.activity = this.activity
            backgroundImages.add(R.drawable.c4a_intro_slide1)
            backgroundImages.add(R.drawable.c4aintro_slide2)
            backgroundImages.add(R.drawable.c4a_intro_slide3)
            // The first background is reused for the fourth page, so both lists have four entries.
            backgroundImages.add(R.drawable.c4a_intro_slide1)

            // The non-null assertion makes onCreate throw if a drawable cannot be loaded.
            images.add(ContextCompat.getDrawable(this.activity, R.drawable.introcrazylogoimg)!!)
            images.add(ContextCompat.getDrawable(this.activity, R.drawable.introgpsimg)!!)
            images.add(ContextCompat.getDrawable(this.activity, R.drawable.introaudioimg)!!)
            images.add(ContextCompat.getDrawable(this.activity, R.drawable.introlikeimg)!!)
        }

    }

    override fun onDestroy() {
        view = null
        interactor?.unregister()
        interactor = null
        router?.unregister()
        router = null
    }

    override fun loadData() {
        val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext)
        val value = sharedPreferences.getString(AppConfig.localeKey, "")
        // A missing locale falls back to the first configured language before setLocale applies
        // it; the screen counts as set up in it, so onResume does not restart it.
        if (value.isEmpty()) {
            val editor = sharedPreferences.edit()
            editor.putString(
                    AppConfig.localeKey,
                    AppConfig.languages[0].languageIdentifier
            )
            editor.apply()
            language = AppConfig.languages[0].languageIdentifier
        }
        // This reads the router's activity with assertions, so loadData must come after onCreate.
        BaseApplication.setLocale(router!!.activity!!)

        if (shouldShowLanguages) {
            shouldShowLanguages = false
            // The router is read when the delayed task runs, so after onDestroy the dialog is
            // skipped.
            Handler().postDelayed({ router?.showLanguagesDialog() }, 200)
        }
    }

    override fun getOnboardingPages(): Int {
        val isTourAvailable =
                BaseApplication.appContext!!.resources.getBoolean(R.bool.isTourAvailable)
        // With the tour enabled, this returns 4 after onCreate. Otherwise it returns 2, so only
        // the first two pages appear.
        return if (isTourAvailable)
            images.size
        else 2
    }

    override fun getOnboardingTitleForPage(index: Int): String {
        // Any index outside 0..3 gives an empty title rather than throwing.
        return when (index) {
            0 -> router!!.activity!!.getString(R.string.intro_label_1_title)
            1 -> router!!.activity!!.getString(R.string.intro_label_2_title)
            2 -> router!!.activity!!.getString(R.string.intro_label_3_title)
            3 -> router!!.activity!!.getString(R.string.intro_label_4_title)
            else -> ""
        }
    }

    override fun getOnboardingSubtitleForPage(index: Int): String {
        return when (index) {
            0 -> router!!.activity!!.getString(R.string.intro_label_1_subtitle)
            1 -> router!!.activity!!.getString(R.string.intro_label_2_subtitle)
            2 -> router!!.activity!!.getString(R.string.intro_label_3_subtitle)
            3 -> router!!.activity!!.getString(R.string.intro_label_4_subtitle)
            else -> ""
        }
    }

    override fun getBackgroundImageForPage(index: Int): Int {
        // This throws for an index outside 0..3, or for any index if onCreate found no Activity.
        return backgroundImages[index]
    }

    override fun getImageForPage(index: Int): Drawable {
        return images[index]
    }

    override fun getDownloadImages(): Array<Int> {
        return arrayOf(
                R.drawable.downloadlogo1,
                R.drawable.downloadlogo2,
                R.drawable.downloadlogo3,
                R.drawable.downloadlogo4
        )
    }

    override fun didSelectShowLanguages() {
        router?.showLanguagesDialog()
    }

    override fun startDownload() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext)
        // This falls back to an empty string when no locale is stored. loadData writes a default
        // one.
        val current = sharedPreferences.getString(AppConfig.localeKey, "")
        interactor!!.downloadData(current)
    }
    //downloading Methods
    override fun downloadingInProgress(percentage: Float, finishedDownload: String) {
        // The percentage is formatted with the default locale. For example, 42.37 becomes "42.4".
        view?.percentageForProgressView(percentage)
        if (view != null)
            view!!.titleNameForDownloadLabel(BaseApplication.appContext!!.getString(R.string.lbl_download_in_progress), String.format("%.1f", percentage), finishedDownload)
    }

    override fun downloadFailedWithError(error: Error) {
        view?.downloadFailed(error.localizedMessage)
    }

    override fun downloadCompleted() {
        // The view learns of completion first, on the UI thread. The database work that follows
        // runs in the background.
        router?.activity?.runOnUiThread {
            view?.downloadCompleted()
        }
        doAsync {
            // The flag update and navigation run only after this call returns, back on the UI
            // thread.
            StorageProvider.instance.createRealmDatabase()
            router?.activity?.runOnUiThread {
                // Mark the database as downloaded
                val editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit()
                editor.putBoolean(AppConfig.dbNotDownloaded, false)
                editor.apply()
                // Close and move to the main view
                interactor?.unregister()
                // The router is read when the 100 ms delay ends, so after onDestroy nothing is
                // shown.
                Handler().postDelayed({
                    router?.showMainView()
                }, 100)
            }
        }
    }

    override fun isAskingForDownloadToStart(): Boolean {
        // Nothing in this class resets this flag to false once askForDownloadToStart sets it.
        return isAskingForDownload
    }

    override fun askForDownloadToStart() {
        isAskingForDownload = true
    }

    override fun onResume() {
        super.onResume()
        val context = activity
        val current = PreferenceManager.getDefaultSharedPreferences(context).getString(AppConfig.localeKey, null)
        // If the stored locale has changed since the last check, for example from "en" to "it",
        // the activity is finished and restarted from its own intent with transitions disabled.
        // Updating language afterwards keeps the next resume from restarting it again.
        if(language != current){
            context.finish()
            context.overridePendingTransition(0,0)
            context.startActivity(context.intent)
            context.overridePendingTransition(0,0)
            language = current
        }
    }
}
