/*
 * Shows the full-app purchase offer and drives a one-time Play purchase through BillingProcessor,
 * with this activity as its callback handler. onCreate builds the processor, and
 * onBillingInitialized loads the listing that enables the buy button and refreshes owned
 * purchases. The purchase result comes back through onActivityResult to onProductPurchased. That
 * callback and the restore and already-owned paths all end in saveAndClose, which records the
 * purchase in StorageProvider and finishes. Lifecycle events are forwarded to the presenter until
 * onDestroy clears it.
 */
package com.ralvato.torvino.app.rome.lite.Modules.InApp

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import com.torvino.app.Base.BaseActivity
import com.ralvato.torvino.app.rome.lite.Common.AttributedString
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.R
import uk.co.chrisjenx.calligraphy.TypefaceUtils

/**
 * Screen for in app purchases. Encapsulates a VIPER architecture module.
 */
class InAppActivity : BaseActivity(), InAppContracts.View, BillingProcessor.IBillingHandler {
    /**
     * Product id relative to our in app product purchased from the Google Play store.
     */
    val productId = "com.torvino.rome.fullapp"

    /**
     * Assigned in onCreate before any billing callback or button click can use it.
     */
    lateinit var billingProcessor: BillingProcessor
    var presenter: InAppContracts.Presenter? = InAppPresenter(this)


    /**
     * Null until onBillingInitialized gets a listing; while null the buy button does nothing.
     */
    var skuDetails: SkuDetails? = null
    /**
     * Public key used by the Google Play BillingProcessor to verify purchases.
     */
    val base64PublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.in_app_activity)
        presenter?.onCreate(intent.extras)
        // Stretches the window to fill the screen, centred, whatever size the theme gives it.
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.CENTER
        window.attributes = params
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The activity is both the context and the IBillingHandler, so every billing callback
        // below arrives here.
        billingProcessor = BillingProcessor(this, base64PublicKey, this)
        billingProcessor.initialize()
        layoutView()
    }

    fun layoutView() {
        val regularTypeface = TypefaceUtils.load(assets, "fonts/OpenSans-Regular.ttf")
        val boldTypeface = TypefaceUtils.load(assets, "fonts/OpenSans-CondBold.ttf")
        val inApp = getString(R.string.inappText)
        val text = AttributedString(inApp, regularTypeface, ContextCompat.getColor(this, R.color.colorPrimary), 12)
        val strings = arrayOf(getString(R.string.inappBold), getString(R.string.inappBold1))
        text.changeTypeface(strings, boldTypeface)
        findViewById<TextView>(com.ralvato.torvino.app.R.id.inapptitle).text = text
        findViewById<TextView>(com.ralvato.torvino.app.R.id.notNowTextView).setOnClickListener {
            finish()
        }
        findViewById<Button>(com.ralvato.torvino.app.R.id.buyButton).setOnClickListener {
            // If any check fails (no billing service, no one-time purchase support, listing not
            // loaded), the click is silently ignored.
            if (BillingProcessor.isIabServiceAvailable(this)) {
                val purchaseSupported = billingProcessor.isOneTimePurchaseSupported
                if (purchaseSupported && skuDetails != null) {
                    // An owner is not charged again and is marked bought straight away.
                    if (!billingProcessor.isPurchased(productId)) {
                        billingProcessor.purchase(this, skuDetails!!.productId)
                    } else {
                        // The same dialog method shows success text here and in
                        // onPurchaseHistoryRestored.
                        showErrorDialog("${getString(R.string.inAppCompletedCongrats)} " +
                                getString(R.string.inAppRestored))
                        saveAndClose()
                    }
                }
            }
        }
    }

    private fun checkForInAppItems() {
        // When this returns null the button keeps its layout text and stays inert.
        skuDetails = billingProcessor.getPurchaseListingDetails(productId)
        skuDetails?.run {
            val buyButton = findViewById<Button>(com.ralvato.torvino.app.R.id.buyButton)
            // The price appears after the label in brackets, e.g. "<inAppBuyNow> (<priceText>)".
            buyButton.text = "${getString(R.string.inAppBuyNow)} ($priceText)"
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        // Later lifecycle calls through presenter?. become no-ops once it is cleared.
        presenter = null
        // The processor is released before super.onDestroy.
        billingProcessor.release()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Play's purchase result reaches the billing processor, which verifies it and calls back.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            // Only request codes the billing processor does not claim reach the default handling.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBillingInitialized() {
        checkForInAppItems()
        // Listing details are fetched first, so the buy button can be enabled before owned
        // purchases are refreshed.
        billingProcessor.loadOwnedPurchasesFromGoogle()
    }

    override fun onPurchaseHistoryRestored() {
        Log.i("PURCHASERestored", "TRUE")
        // The activity closes on restore only when this product is among the owned purchases.
        if (billingProcessor.isPurchased(productId)) {
            showErrorDialog("${getString(R.string.inAppCompletedCongrats)} " + getString(R.string.inAppRestored))
            saveAndClose()
        }
    }


    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        // Checks the callback's productId parameter, which shadows the property.
        if (billingProcessor.isPurchased(productId)) {
            saveAndClose()
        }
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        // error may be null, so the failure text is shown with or without a localized message.
        if (error != null) {
            showErrorDialog("${getString(R.string.inAppFailed)} ${error.localizedMessage}")
        } else {
            showErrorDialog(getString(R.string.inAppFailed))
        }
    }

    fun saveAndClose() {
        StorageProvider.getInstance().appBought()
        finish()
    }
}
