/*
 * Runs a discounted-subscription screen that, on creation, logs the device's Android ID, asks
 * ip-api.com for the device's location, and connects a Play Billing client that shows the price of
 * one discount SKU in the title once ready. Tapping continue repeats the SKU lookup and opens the
 * Play purchase sheet, whose outcome comes back through onPurchasesUpdated and then
 * handlePurchase. A new, unacknowledged purchase is acknowledged, recorded in Firebase under the
 * Android ID, reported by a form POST built from the location values stored earlier, and the
 * screen closes a second later. The location request and billing setup run concurrently, so the
 * report carries whatever location values had been stored in Constants by then.
 */
package com.lanrotix.rapidreads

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
import com.android.billingclient.api.SkuDetailsParams
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.lanrotix.rapidreads.databinding.ActivityDiscountBinding

import java.util.Timer
import java.util.TimerTask

import org.json.JSONException

/**
 * Implementing both billing listeners lets the activity receive purchase results (registered
 * through setListener(this)) and acknowledgement results (passed as the listener to
 * acknowledgePurchase).
 */
class DiscountActivity : AppCompatActivity(), PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    // View Binding
    private lateinit var binding: ActivityDiscountBinding

    // Billing Client
    private lateinit var billingClient: BillingClient

    companion object {
        /**
         * Shared tag for every log line written by this screen.
         */
        private const val TAG = "ActivityDiscount"
    }

    /**
     * The binding is inflated before setupBillingClient, because the SKU query callback writes
     * into binding.txtSubscribeTitle. billingClient is assigned before the click listeners exist,
     * so launchPurchaseFlow never meets an uninitialized lateinit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup Binding
        binding = ActivityDiscountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Print the Android ID
        val androidID = getAndroidID()
        Log.d(TAG, "Android ID: " + androidID)

        // Look up the user's location from their IP address
        getGeoLocation()

        setupBillingClient()

        // Setup Listeners
        binding.btnClose.setOnClickListener {
            onBackPressed()
        }

        binding.btnContinue.setOnClickListener {
            launchPurchaseFlow()
        }
    }

    /**
     * Reads the per-device ANDROID_ID on every call. The same value keys the user's node under
     * "Users" in Firebase and goes into the purchase report.
     */
    private fun getAndroidID(): String {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Sends one GET to ip-api.com on its own Volley queue and, on a "success" status, copies the
     * reply into Constants fields that handlePurchase reads later. Volley runs both callbacks on
     * the main thread.
     */
    private fun getGeoLocation() {

        val queue = Volley.newRequestQueue(this)
        // Stops the queue once its single request finishes, whether it succeeded or failed, so the
        // queue does not stay running after this one lookup.
        queue.addRequestFinishedListener<Any> { queue.stop() }
        // The fields parameter limits the reply to the listed keys, including status, which the
        // callback checks first.
        val url = "http://ip-api.com/json/?fields=status,message,continent,country,countryCode,region,regionName,city,zip,lat,lon,timezone,currency,isp,org,as,query"

        val request: JsonObjectRequest =
            object : JsonObjectRequest(Method.GET, url, null, { response ->

                try {
                    // Values are read in order, so a key missing from the reply throws
                    // JSONException partway through. For example, a reply without "isp" sets city,
                    // continent, country, currency and IP, but leaves ISP, latitude, longitude,
                    // region, timezone and zip unchanged.
                    val status = response.getString("status")
                    // Any other status, such as "fail", stores nothing and leaves every Constants
                    // field unchanged.
                    if (status == "success") {

                        // Get the city of the current location
                        Constants.CITY = response.getString("city")

                        // Get the continent of the current location
                        Constants.CONTINENT = response.getString("continent")

                        // Get the country of the current location
                        Constants.COUNTRY = response.getString("country")

                        // Get the currency of the current location
                        Constants.CURRENCY = response.getString("currency")

                        // Get the users current IP address
                        Constants.IP = response.getString("query")

                        // Get the ISP used by the current user
                        Constants.ISP = response.getString("isp")

                        // Get the current users latitude
                        Constants.LATITUDE = response.getDouble("lat")

                        // Get the current users longitude
                        Constants.LONGITUDE = response.getDouble("lon")

                        // Get the region of the current location
                        Constants.REGION = response.getString("regionName")

                        // Get the timezone of the current location
                        Constants.TIMEZONE = response.getString("timezone")

                        // Get the zip of the current location
                        Constants.ZIP = response.getString("zip")

                        // LOG OUTPUT
                        Log.d(TAG, "City: " + Constants.CITY)
                        Log.d(TAG, "Continent: " + Constants.CONTINENT)
                        Log.d(TAG, "Country: " + Constants.COUNTRY)
                        Log.d(TAG, "Currency: " + Constants.CURRENCY)
                        Log.d(TAG, "IP: " + Constants.IP)
                        Log.d(TAG, "ISP: " + Constants.ISP)
                        Log.d(TAG, "Latitude: " + Constants.LATITUDE)
                        Log.d(TAG, "Longitude: " + Constants.LONGITUDE)
                        Log.d(TAG, "Region: " + Constants.REGION)
                        Log.d(TAG, "Timezone: " + Constants.TIMEZONE)
                        Log.d(TAG, "Zip: " + Constants.ZIP)
                    }
                } catch (e: JSONException) {

                }
            }, {
                // Network or HTTP failures only log, so the Constants fields keep whatever values
                // they had before.
                Log.d(TAG, "Failed to fetch data.")
            }) {
                // Returns a fresh map holding only the User-agent header, so no other headers are
                // set here.
                override fun getHeaders(): MutableMap<String, String> {
                    // Identify the client to IP-API
                    val headers: MutableMap<String, String> = HashMap()
                    headers["User-agent"] = "java-ipapi-client"
                    return headers
                }
            }
        queue.add(request)
    }

    /**
     * Builds the client with this activity as purchase listener, then connects asynchronously.
     * enablePendingPurchases is what lets the library report purchases in the PENDING state that
     * handlePurchase checks for.
     */
    private fun setupBillingClient() {
        billingClient = BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // Start the connection after initializing the billing client
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any code other than OK leaves the title without a price, and the lookup is not
                // retried.
                if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    querySkuDetails()
                    Log.i(TAG, "Billing service is ready to use")
                }
            }

            // Only logs. Nothing here reconnects the client.
            override fun onBillingServiceDisconnected() {
                Log.i(TAG, "Billing service disconnected")
            }
        })
    }

    /**
     * Checks that the Play Store supports subscriptions, then asks for details of the single
     * discount SKU. If subscriptions are unsupported, it shows a toast instead.
     */
    fun querySkuDetails() {
        Log.d(TAG, "querySkuDetails")
        val skuList = ArrayList<String>()
        // This SKU id must match the one used in launchPurchaseFlow, or the shown price and the
        // purchased item would differ.
        skuList.add("rapidreads_subscription_discount")

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

        val billingResult =
            billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(params.build()) { querySkuResult, skuDetailList ->
                // Process the result.
                if (querySkuResult.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailList.isNullOrEmpty()) {

                    // Get price from SKUDetails
                    val price = skuDetailList[0].price

                    // Display the price in the subscription title
                    val subscriptionFormat = getString(R.string.subscribe_title_3)
                    // Replaces every "???" in the string resource with the store's formatted
                    // price. For example, a format like "Subscribe for ???/month" with price
                    // "$4.99" becomes "Subscribe for $4.99/month". If the resource holds no "???",
                    // the title shows it unchanged.
                    val updatedSubscriptionTitle = subscriptionFormat.replace("???", price, false)
                    binding.txtSubscribeTitle.setText(updatedSubscriptionTitle)
                }
            }
        } else {
            Toast.makeText(
                applicationContext,
                "Sorry, Subscription not Supported. Please Update Play Store",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Repeats the feature check and SKU query on every tap rather than reusing the earlier result,
     * so each tap works from fresh SkuDetails.
     */
    private fun launchPurchaseFlow() {
        val skuList = ArrayList<String>()
        skuList.add("rapidreads_subscription_discount")

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

        val billingResult =
            billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(params.build()) { querySkuResult, skuDetailList ->
                // Process the result.
                if (querySkuResult.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailList.isNullOrEmpty()) {
                    val purchaseFlowRequest = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailList.get(0))
                        .build()
                    // Only opens the purchase sheet. Its result arrives later through
                    // onPurchasesUpdated.
                    billingClient.launchBillingFlow(this@DiscountActivity, purchaseFlowRequest)
                }
            }
        } else {
            Toast.makeText(
                applicationContext,
                "Sorry, Subscription not Supported. Please Update Play Store",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Routes billing results three ways: success with a list sends each purchase to
     * handlePurchase, a user cancel shows a toast, and every other code, including OK with a null
     * list, is only logged.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle when user cancels purchase
            Toast.makeText(this,"Your payment was cancelled, please try again.", Toast.LENGTH_LONG).show()
        } else {
            Log.i(TAG, "onPurchaseUpdated error: ${billingResult.responseCode}")
        }
    }

    /**
     * Acts only on a PURCHASED purchase that is not yet acknowledged. An already acknowledged
     * purchase does nothing, PENDING shows a toast, and any other state is ignored. The Firebase
     * reads, the report and the timed close start right after acknowledgePurchase is sent, without
     * waiting for its response.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val purchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                billingClient.acknowledgePurchase(purchaseParams.build(), this)

                // Get a reference to the user's name
                val database = Firebase.database
                // Reads Users/<androidID>/Name once, so the report is sent only for a device that
                // already has a stored name.
                val usersName = database.getReference("Users").child(getAndroidID()).child("Name")

                // Read from the database
                usersName.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // Called once with the current value at this location.
                        val value = dataSnapshot.getValue(object : GenericTypeIndicator<String?>() {})
                        // A missing Name node yields a null value, and then no report is sent.
                        if (dataSnapshot.value != null) {
                            Log.d(TAG, "User’s name is $value")

                            // Country
                            val country = Constants.COUNTRY

                            // City
                            val city = Constants.CITY

                            // Region
                            val region = Constants.REGION

                            // Zip Code
                            val zip = Constants.ZIP

                            // Continent
                            val continent = Constants.CONTINENT

                            // Timezone
                            val timezone = Constants.TIMEZONE

                            // Currency
                            val currency = Constants.CURRENCY

                            // Android ID
                            val androidID = getAndroidID()

                            // Handset
                            val handset = getHandset()

                            // OS Version
                            val osVersion = "Android ${Build.VERSION.RELEASE}"

                            // IP Address
                            val ip = Constants.IP

                            // ISP
                            val isp = Constants.ISP

                            // shootPaymentEmail takes only non-null strings, so both nullable
                            // values must be checked before the call.
                            if (handset != null && value != null) {
                                shootPaymentEmail(
                                    value,
                                    country,
                                    BuildConfig.VERSION_NAME,
                                    city,
                                    region,
                                    zip,
                                    continent,
                                    timezone,
                                    currency,
                                    androidID,
                                    handset,
                                    osVersion,
                                    ip,
                                    isp
                                )
                            }
                        }
                    }

                    override fun onCancelled(error: DatabaseError) {
                        Log.d(TAG, "Failed to read value", error.toException())
                    }
                })

                // Same device node as the name lookup, child "Subscription".
                val subscription =
                    database.getReference("Users").child(getAndroidID()).child("Subscription")

                subscription.addListenerForSingleValueEvent(object : ValueEventListener {
                    // The read result is not used. "yes" is written only after the read returns;
                    // if it is cancelled, nothing is written.
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        subscription.setValue("yes")
                    }

                    override fun onCancelled(error: DatabaseError) {
                        Log.d(TAG, "Failed to read value", error.toException())
                    }
                })

                // Close the screen after a short delay
                val timer = Timer("SettingUp", false)
                // Waits 1000 ms, then closes the screen with the same exit animation as
                // onBackPressed. The name lookup and the report POST may still be running when it
                // closes.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        this@DiscountActivity.finish()
                        overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_bottom)
                    }
                }, 1000)
            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Toast.makeText(
                applicationContext,
                "Purchase is pending, please complete transaction",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        billingResult.responseCode
    }

    /**
     * Leaves out the manufacturer when the model already starts with it, case-sensitively. For
     * example, "Google" with "Pixel 7" gives "Google Pixel 7", and "samsung" with "SM-G991B" gives
     * "samsung SM-G991B".
     */
    fun getHandset(): String? {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            model
        } else "$manufacturer $model"
    }

    /**
     * Sends one POST with all fields as form parameters on a one-off queue, stopped once the
     * request finishes. The response body is ignored, and a failure is only logged.
     */
    private fun shootPaymentEmail(
        usersName: String,
        country: String,
        appVersion: String,
        city: String,
        region: String,
        zip: String,
        continent: String,
        timezone: String,
        currency: String,
        androidID: String,
        handset: String,
        osVersion: String,
        ip: String,
        isp: String
    ) {
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = "https://mailer.example/rapidreads/mailers/new-subscription.php"

        val request: StringRequest = object : StringRequest(
            Method.POST, url, Response.Listener { response ->

            }, Response.ErrorListener {
                Log.d(TAG, "Error shooting our email")
            }) {
            // This is the parameters that we want to pass to our API
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["name"] = usersName
                params["country"] = country
                params["appVersion"] = appVersion
                params["city"] = city
                params["region"] = region
                params["zip"] = zip
                params["continent"] = continent
                params["timezone"] = timezone
                params["currency"] = currency
                params["androidID"] = androidID
                params["handset"] = handset
                params["osVersion"] = osVersion
                params["ip"] = ip
                params["isp"] = isp
                return params
            }

            // The body is sent form-encoded
            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded"
            }
        }
        queue.add(request)
    }

    /**
     * Also used by the close button, so both exits play the same slide-out animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_bottom)
    }
}
