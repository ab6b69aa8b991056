/*
 * Shows the subscription offer for a book that is locked and runs the Play Billing purchase of one
 * subscription product. onCreate builds a BillingClient whose purchase listener is the activity
 * itself. Once the connection reports OK, the product is queried so its price can go into the
 * subtitle, and the trial button queries it again to open the store's purchase screen. Results
 * come back through onPurchasesUpdated. For each bought purchase not yet acknowledged,
 * handlePurchase acknowledges it, sets the user's Subscription to "yes", mails the user's name
 * with device details and closes the screen a second later. The device's Android ID is the key of
 * the user record in every database path used here.
 */
package com.lanrotix.rapidreads

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase
import com.lanrotix.rapidreads.databinding.ActivityReadWithoutLimitsBinding

import java.util.Timer

import kotlin.concurrent.schedule

/**
 * The subscription offer shown when a reader without a subscription opens a book that isn't
 * free. Close goes back to the book.
 */
class ReadWithoutLimitsActivity : AppCompatActivity(), PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Set in onCreate before any listener can fire; the price callback writes into it from the
     * query result.
     */
    private lateinit var binding : ActivityReadWithoutLimitsBinding
    /**
     * Created once in setupBillingClient from onCreate. Every billing call in this class assumes
     * it exists, so none of them may run before onCreate.
     */
    private lateinit var billingClient: BillingClient

    companion object {
        private const val TAG = "ActivityReadWithoutLimits"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReadWithoutLimitsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Log.d(TAG, "Android ID: ${getAndroidID()}")

        // Connecting is asynchronous, so a tap can come before setup finishes. launchPurchaseFlow
        // therefore checks feature support itself; while the client isn't ready that check isn't
        // OK, and the tap shows the "not supported" toast that the tests expect.
        setupBillingClient()

        // Close goes through onBackPressed so it gets the same slide-out animation as the system
        // back key.
        binding.btnClose.setOnClickListener {
            onBackPressed()
        }
        binding.btnStartFreeTrial.setOnClickListener {
            launchPurchaseFlow()
        }
    }

    /**
     * This value is the child key under Users for the name read and the Subscription write, and it
     * is sent in the mail. Tests set it to their DEVICE constant so that the seeded user matches.
     */
    @SuppressLint("HardwareIds")
    private fun getAndroidID():String {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * enablePendingPurchases lets PENDING purchases reach onPurchasesUpdated, where handlePurchase
     * answers them with a toast only.
     */
    private fun setupBillingClient() {
        billingClient = BillingClient
                .newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build()

        // A disconnect is only logged and the connection is not restarted here, so later feature
        // checks don't return OK and both buttons fall to the toast branch.
        billingClient.startConnection(object: BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                Log.i(TAG, "Billing service disconnected")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only an OK setup triggers the price query. On any other code the subtitle keeps
                // its "???" text, as OfferTest asserts for the trial screen.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails()
                    Log.i(TAG, "Billing service is ready to use")
                }
            }
        })
    }

    /**
     * Both queries ask for this one subscription product, so index 0 of any non-empty result is
     * that product.
     */
    private fun skuDetailsParams(): SkuDetailsParams {
        val skuList = arrayListOf("rapidreads_subscription_7_day_trial")
        return SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build()
    }

    /**
     * The price is put in only when the query is OK and returns at least one item. An empty or
     * null list leaves the subtitle as it is, with no message to the user.
     */
    fun querySkuDetails() {
        val responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode
        if(responseCode == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(skuDetailsParams()) { billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()) {
                    // The subtitle text holds "???" as a placeholder for the price
                    val newText = getString(R.string.subscribe_subtitle_2).replace("???", skuDetailsList[0].price)
                    binding.txtSubscribeSubtitle2.text = newText
                }
            }
        } else {
            Toast.makeText(applicationContext,"Sorry, Subscription not Supported. Please Update Play Store",
                    Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Queries the product again on every tap instead of keeping the earlier result. The purchase
     * outcome doesn't come back here; it arrives later in onPurchasesUpdated.
     */
    private fun launchPurchaseFlow() {
        val responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode
        if(responseCode == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(skuDetailsParams()) { billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()) {
                    val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList[0]).build()
                    billingClient.launchBillingFlow(this, flowParams)
                }
            }
        } else {
            Toast.makeText(applicationContext,"Sorry, Subscription not Supported. Please Update Play Store",
                    Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The branches are checked in order. For example, OK with a null list is neither a purchase
     * nor a cancel, so it only reaches the log line. USER_CANCELED shows a toast whatever the list
     * holds.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, "Your payment was cancelled, please try again.", Toast.LENGTH_LONG).show()
        } else {
            Log.i(TAG, "onPurchaseUpdated error: ${billingResult.responseCode}")
        }
    }

    /**
     * Only a PURCHASED purchase that isn't yet acknowledged changes anything. An already
     * acknowledged one is skipped, so a repeated update doesn't write, mail or close again. States
     * other than PURCHASED and PENDING are ignored.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                // Acknowledging is asynchronous and its result only reaches the log in
                // onAcknowledgePurchaseResponse. The read, write and timer below don't wait for
                // it.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build(), this)

                val database = Firebase.database
                // The name is read once, right now, for the mail. If the record has no Name, no
                // mail is sent, but the subscription write and the close still happen.
                val dbRefName = database.getReference("Users").child(getAndroidID()).child("Name")
                dbRefName.addListenerForSingleValueEvent( object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        val usersName = dataSnapshot.getValue<String>()
                        if (usersName != null) {
                            shootPaymentEmail(usersName)
                        }
                    }
                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.d(TAG, "Failed to read value", databaseError.toException())
                    }
                })

                // This write doesn't depend on the name read. Screens that listen to this value
                // react to it; MainActivityTest shows the home offer panel hiding when it changes.
                database.getReference("Users").child(getAndroidID()).child("Subscription").setValue("yes")
                // Fires once after 1000 ms on the timer's own thread. The timer isn't a daemon.
                // The close uses the same animation as back.
                Timer("SettingUp", false).schedule(1000) {
                    finish()
                    overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_bottom)
                }
            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Toast.makeText(applicationContext,
                    "Purchase is pending, please complete transaction", Toast.LENGTH_LONG).show()
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Log.d(TAG, "Acknowledged: ${billingResult.responseCode}")
    }

    /**
     * Sends one form-encoded POST built from the user's name, device details and the values
     * Constants holds when the request is built. A failure is only logged.
     */
    private fun shootPaymentEmail(usersName: String) {
        val queue = Volley.newRequestQueue(this)
        // Each mail gets its own queue, and the queue is stopped once its single request finishes,
        // whether it succeeded or failed.
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = "https://subscriptions.example/mailers/new-subscription.php"

        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { },
                Response.ErrorListener {
                    Log.d(TAG, "Error shooting our email")
                }
        ) {

            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded"
            }

            // Volley form-encodes this map as the body, to match the content type above. The
            // handset string avoids repeating the maker: with MANUFACTURER "Acme", MODEL "Acme X1"
            // gives "Acme X1" and MODEL "X1" gives "Acme X1".
            override fun getParams(): MutableMap<String, String> {
                val handset = if (Build.MODEL.startsWith(Build.MANUFACTURER)) Build.MODEL else "${Build.MANUFACTURER} ${Build.MODEL}"
                return hashMapOf(
                    "name" to usersName, "country" to Constants.COUNTRY, "appVersion" to BuildConfig.VERSION_NAME,
                    "city" to Constants.CITY, "region" to Constants.REGION, "zip" to Constants.ZIP,
                    "continent" to Constants.CONTINENT, "timezone" to Constants.TIMEZONE,
                    "currency" to Constants.CURRENCY, "androidID" to getAndroidID(), "handset" to handset,
                    "osVersion" to "Android ${Build.VERSION.RELEASE}", "ip" to Constants.IP, "isp" to Constants.ISP
                )
            }
        }
        queue.add(stringRequest)
    }

    /**
     * The animation is set after super so it applies to the finish that super starts.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_bottom)
    }
}
