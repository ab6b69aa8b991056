/*
 * Checks the three subscription offer screens. None of them reaches the store under Robolectric,
 * so tests call onPurchasesUpdated directly with built results and purchases. A purchase in state
 * 0 must set Subscription to "yes", send the right mail and close the screen. State 4 and a cancel
 * must only show their toasts. Every tap on a purchase button ends in the "not supported" toast.
 */
package com.lanrotix.rapidreads

import android.content.Intent
import android.view.View
import com.android.billingclient.api.BillingClient.BillingResponseCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The subscription offers: the trial, the discount and the one a locked book shows. */
@RunWith(RobolectricTestRunner::class)
class OfferTest : AppTest() {

    @Test
    fun trialOfferClosesToHomeAndNeedsAStore() {
        user("Ann Lee", "no")
        val offer = launch<FreeFullAccessActivity>()
        // The price query never succeeds here, so the subtitle keeps its "???".
        assertTrue(offer.findViewById<android.widget.TextView>(R.id.txtSubscribeSubtitle2)!!.text.contains("???"))
        click(offer, R.id.btnStartFreeTrial)
        assertEquals("Sorry, Subscription not Supported. Please Update Play Store", ShadowToast.getTextOfLatestToast())
        click(offer, R.id.btnClose)
        assertEquals(MainActivity::class.java.name, startedName())
        assertTrue(offer.isFinishing)
    }

    @Test
    fun trialPurchaseSubscribesMailsAndCloses() {
        user("Ann Lee", "no")
        val main = launch<MainActivity>()
        // Home stays open underneath so the test can see its offer panel react to the purchase.
        val offer = launch<FreeFullAccessActivity>()
        offer.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase(0)))
        idle()
        assertEquals("yes", read("Users/$DEVICE/Subscription"))
        assertEquals(View.GONE, main.findViewById<View>(R.id.panelSubscribe)!!.visibility)
        // The mail carries the city that the London lookup filled in.
        waitFor("the subscription mail") {
            mails().any { "subscriptions.example/mailers/new-subscription" in it && "name: Ann Lee" in it && "city: London" in it }
        }
        waitFor("the offer to close") { offer.isFinishing }
    }

    @Test
    fun pendingAndCancelledPurchasesAreToldAndChangeNothing() {
        user("Ann Lee", "no")
        val offer = launch<FreeFullAccessActivity>()
        // State 4 reaches the PENDING branch: a toast only, with no write and no close.
        offer.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase(4)))
        assertEquals("Purchase is pending, please complete transaction", ShadowToast.getTextOfLatestToast())
        offer.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
        assertEquals("Your payment was cancelled, please try again.", ShadowToast.getTextOfLatestToast())
        // Waits longer than the 1000 ms close delay, so a close scheduled by mistake would show up
        // here.
        idle(1200)
        assertEquals("no", read("Users/$DEVICE/Subscription"))
        assertFalse(offer.isFinishing)
    }

    @Test
    fun discountContinuesToTheStoreAndItsPurchaseSubscribes() {
        user("Ann Lee", "no")
        val offer = launch<DiscountActivity>()
        assertTrue(offer.findViewById<android.widget.TextView>(R.id.txtSubscribeTitle)!!.text.contains("???"))
        click(offer, R.id.btnContinue)
        assertEquals("Sorry, Subscription not Supported. Please Update Play Store", ShadowToast.getTextOfLatestToast())
        // DiscountActivity's listener is called here with a read-only List.
        offer.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase(0)))
        idle()
        assertEquals("yes", read("Users/$DEVICE/Subscription"))
        // The discount screen posts to a different mailer from the trial screens.
        waitFor("the discount mail") { mails().any { "mailer.example/rapidreads/mailers/new-subscription" in it } }
        waitFor("the offer to close") { offer.isFinishing }
    }

    @Test
    fun lockedBookOpensReadWithoutLimits() {
        user("Ann Lee", "no")
        val book = Intent().putExtra("bookTitle", "Deep Currents")
        val intro = launch<NovelIntroActivity>(book)
        click(intro, R.id.btnStartReading)
        val started = nextStarted()!!
        assertEquals(ReadWithoutLimitsActivity::class.java.name, started.component!!.className)
        // Launched with the exact intent the intro produced, so it gets the intro's extras.
        val offer = launch<ReadWithoutLimitsActivity>(started)
        click(offer, R.id.btnStartFreeTrial)
        assertEquals("Sorry, Subscription not Supported. Please Update Play Store", ShadowToast.getTextOfLatestToast())
        offer.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase(0)))
        idle()
        assertEquals("yes", read("Users/$DEVICE/Subscription"))
        // Tapped before the 1000 ms close timer fires; the screen is finishing either way.
        click(offer, R.id.btnClose)
        assertTrue(offer.isFinishing)
    }
}
