/*
 * Declares the contracts for the landing screen's layers. The presenter answers the view's
 * requests for onboarding pages and sends the interactor the locale to download for. Progress,
 * failure and completion come back through InteractorOutput and are passed on to the view. The
 * router handles navigation.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Landing

import android.app.Activity
import android.graphics.drawable.Drawable

import com.torvino.app.Base.BaseContracts

object LandingContracts {

  interface View : BaseContracts.View {
    fun percentageForProgressView(percentage: Float)

    fun downloadFailed(message: String)

    fun titleNameForDownloadLabel(string: String, percentage: String, finishedDownload: String)

    fun downloadCompleted()
  }

  interface Presenter : BaseContracts.Presenter {

    fun loadData()
    fun getOnboardingPages(): Int
    fun getOnboardingTitleForPage(index: Int): String
    fun getOnboardingSubtitleForPage(index: Int): String
    fun getImageForPage(index: Int): Drawable
    fun getBackgroundImageForPage(index: Int): Int
    fun didSelectShowLanguages()
    fun startDownload()
    fun getDownloadImages(): Array<Int>
    fun isAskingForDownloadToStart(): Boolean
    fun askForDownloadToStart()
  }

  interface Interactor : BaseContracts.Interactor {
    /**
     * LandingPresenter assigns this in onCreate. It is null until then.
     */
    var activity: Activity?
    fun downloadData(currentLanguage:String)
  }

  interface InteractorOutput : BaseContracts.InteractorOutput {
    /**
     * The percentage is a raw float. The presenter formats it with one decimal place for the
     * label.
     */
    fun downloadingInProgress(percentage: Float, finishedDownload: String)
    fun downloadFailedWithError(error: Error)
    fun downloadCompleted()
  }

  interface Router : BaseContracts.Router {
    fun showMainView()
    fun showLanguagesDialog()
  }
}
