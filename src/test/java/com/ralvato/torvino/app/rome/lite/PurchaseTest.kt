/*
 * Robolectric tests of the in-app purchase screen, run against the PlayBillingService host double.
 * The first test shows the store's price on a free install, then checks that a failed buy flow and
 * an unsigned buy-flow result each show the inAppFailed dialog and leave the app free. The second
 * test marks the product owned before the screen opens. It checks that opening the screen restores
 * the purchase, finishes it, and lets the locked monument and tour in favourites open their detail
 * screens.
 */
package com.ralvato.torvino.app.rome.lite

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.ralvato.torvino.app.rome.lite.Modules.InApp.InAppActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Modules.TourMain.TourActivity
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import host.PlayBillingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    /**
     * This is read once, when JUnit builds the test instance, which happens before setUp starts
     * the host.
     */
    private val store = StorageProvider.instance

    @Before
    fun setUp() = TestSupport.startHost()

    /**
     * The cast fails if the latest dialog is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Reads the dialog's standard android message view.
     */
    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun theFreeAppsScreenOffersTheStoresPriceAndNeitherAnUnpaidNorAnUnsignedPurchaseUnlocksIt() {
        assertTrue(store.appIsFree())
        val screen = TestSupport.launch(InAppActivity::class.java)
        val buy = screen.findViewById<TextView>(R.id.buyButton)
        // The billing library initializes in an AsyncTask: wait for its listing.
        TestSupport.waitFor { buy.text.contains("€") }
        assertEquals(screen.getString(R.string.inappText), screen.findViewById<TextView>(R.id.inapptitle).text.toString())
        // The listing price follows the buy-now text in parentheses.
        assertEquals("${screen.getString(R.string.inAppBuyNow)} (€2.99)", buy.text)

        // The double's buy flow fails, so a failure dialog appears, the app stays free and the
        // screen stays open.
        buy.performClick()
        TestSupport.idle()
        assertEquals(screen.getString(R.string.inAppFailed), message())
        assertTrue(store.appIsFree())
        assertFalse(screen.isFinishing)

        // Play's buy-flow result (request code 32459 of the billing library) for an unsigned purchase of the product.
        val unpaid = dialog()
        // The purchase JSON has purchaseState 0 and is sent with an empty INAPP_DATA_SIGNATURE, so
        // it carries no valid signature.
        val purchase = """{"orderId":"GPA.1","packageName":"${screen.packageName}","productId":"${PlayBillingService.PRODUCT_ID}","purchaseTime":1,"purchaseState":0,"purchaseToken":"t"}"""
        shadowOf(screen).callOnActivityResult(32459, Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", ""))
        TestSupport.idle()
        // The dialog captured after the click differs from the latest one, which proves the result
        // showed a new failure dialog.
        assertNotSame(unpaid, dialog())
        assertEquals(screen.getString(R.string.inAppFailed), message())
        assertTrue(store.appIsFree())

        // Not now closes the screen without buying.
        screen.findViewById<TextView>(R.id.notNowTextView).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aProductOwnedInTheStoreIsRestoredWhenTheScreenOpensAndThenLockedMonumentsAndToursOpen() {
        TestSupport.importContent()
        // Starring monument 2 and the first preset tour puts them in favourites sections 0 and 1.
        store.setStarred(true, store.getMonument(2))
        val tour = store.getPresettedTours().first()
        store.setStarred(true, tour)
        // The product is owned before the screen opens, so the purchase is restored on opening and
        // not bought.
        PlayBillingService.markProductOwned()
        val main = TestSupport.openFavourites()
        // While the app is free, tapping the locked monument opens InAppActivity instead of the
        // monument.
        TestSupport.favouriteCard(main, 0, 0).performClick()
        val screen = TestSupport.followNext() as InAppActivity
        // Billing runs asynchronously, so the test waits until the screen finishes itself.
        TestSupport.waitFor { screen.isFinishing }
        assertEquals("${screen.getString(R.string.inAppCompletedCongrats)} ${screen.getString(R.string.inAppRestored)}", message())
        assertTrue(screen.isFinishing)
        assertFalse(store.appIsFree())

        // After the restore, the same card opens MonumentActivity with id 2, and the tour card
        // opens TourActivity with the tour's id.
        TestSupport.favouriteCard(main, 0, 0).performClick()
        shadowOf(TestSupport.app).nextStartedActivity.let {
            assertEquals(MonumentActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getIntExtra("id", 0))
        }
        TestSupport.favouriteCard(main, 1, 0).performClick()
        shadowOf(TestSupport.app).nextStartedActivity.let {
            assertEquals(TourActivity::class.java.name, it.component!!.className)
            assertEquals(tour.id, it.getIntExtra("id", 0))
        }
    }
}
