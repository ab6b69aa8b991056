/*
 * Runs a subscription offer screen backed by Google Play Billing: it shows the subscription price,
 * launches the purchase flow and reacts to the result. On creation it also fetches IP-based
 * location through Volley and writes the fields into Constants, where the purchase handler later
 * reads them. Price lookup and purchase both go through the single billingClient, and the price is
 * only requested once billing setup reports OK. A new PURCHASED purchase is acknowledged, the
 * user's node under Users/<Android ID> in Firebase Realtime Database is read and updated, a form
 * POST sends the collected details to a mail endpoint, and the screen closes after one second.
 */
package com.lanrotix.rapidreads

import android.annotation.SuppressLint
import android.content.Intent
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
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase
import com.lanrotix.rapidreads.databinding.ActivityFreeFullAccessBinding

import java.util.Timer

import kotlin.concurrent.schedule

import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is its own PurchasesUpdatedListener and AcknowledgePurchaseResponseListener, so
 * every purchase result and acknowledgement from billingClient returns to the overrides below.
 */
class FreeFullAccessActivity : AppCompatActivity(), PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Set in onCreate before any click listener or billing callback can touch a view.
     */
    private lateinit var binding : ActivityFreeFullAccessBinding
    /**
     * Built in setupBillingClient during onCreate; every billing call in this class uses this one
     * instance.
     */
    private lateinit var billingClient: BillingClient

    companion object {
        private const val TAG = "ActivityFreeFullAccess"
    }

    /**
     * Order matters: the binding must be inflated and set before listeners are attached, and the
     * location lookup starts first so Constants has the best chance of being filled before a
     * purchase completes.
     */
    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFreeFullAccessBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Log.d(TAG, "Android ID: ${getAndroidID()}")

        getGeoLocation()
        setupBillingClient()

        // Closing starts MainActivity and then finishAffinity removes this activity and those
        // below it in the task, so Back cannot return to the offer screen.
        binding.btnClose.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finishAffinity()
        }
        binding.btnStartFreeTrial.setOnClickListener {
            launchPurchaseFlow()
        }
    }

    @SuppressLint("HardwareIds")
    private fun getAndroidID():String {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }

    private fun getGeoLocation() {
        // A fresh queue is made per call, and the finished listener stops it after its only
        // request so its worker threads do not stay running.
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = "http://ip-api.com/json/?fields=status,message,continent,country,countryCode,region,regionName,city,zip,lat,lon,timezone,currency,isp,org,as,query"

        // The fields query limits the JSON to the listed keys; "query" in the response holds the
        // caller's public IP.
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest( Request.Method.GET, url, null, Response.Listener<JSONObject> { response ->
            try {
                val status = response.getString("status")
                // Only a "success" status writes Constants; a failure status, a parse error or a
                // network error leaves whatever values Constants already held.
                if (status == "success"){
                    Constants.CITY = response.getString("city")
                    Constants.CONTINENT = response.getString("continent")
                    Constants.COUNTRY = response.getString("country")
                    Constants.CURRENCY = response.getString("currency")
                    Constants.IP = response.getString("query")
                    Constants.ISP = response.getString("isp")
                    Constants.LATITUDE = response.getDouble("lat")
                    Constants.LONGITUDE = response.getDouble("lon")
                    Constants.REGION = response.getString("regionName")
                    Constants.TIMEZONE = response.getString("timezone")
                    Constants.ZIP = response.getString("zip")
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
        }, Response.ErrorListener {
            Log.d(TAG, "Failed to fetch data.")
        }) {
            // The header map is replaced outright, so User-agent is the only header this request
            // adds.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["User-agent"] = "java-ipapi-client"
                return headers
            }
        }
        queue.add(jsonObjectRequest)
    }

    /**
     * enablePendingPurchases lets Play return PENDING purchases, which handlePurchase answers with
     * a toast instead of granting access.
     */
    private fun setupBillingClient() {
        billingClient = BillingClient
                .newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build()

        billingClient.startConnection(object: BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                Log.i(TAG, "Billing service disconnected")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // The price is queried only after a successful connection; any other setup result
                // is silently ignored.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails()
                    Log.i(TAG, "Billing service is ready to use")
                }
            }
        })
    }

    /**
     * Checks subscription support first, then asks Play for the one subscription SKU and takes the
     * first details entry. Its price is a string already formatted by Play, so for example a
     * subtitle reading "then ??? per week" becomes "then $4.99 per week". An error or an empty
     * list leaves the subtitle unchanged.
     */
    fun querySkuDetails() {
        Log.d(TAG, "querySkuDetails")
        val skuList = ArrayList<String>()
        skuList.add("rapidreads_subscription_7_day_trial")
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

        val responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode
        if(responseCode == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(params.build()) { billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()) {
                    val price = skuDetailsList[0].price

                    // The subtitle text holds "???" as a placeholder for the price
                    val str = getString(R.string.subscribe_subtitle_2)
                    val newText = str.replace("???", price)
                    binding.txtSubscribeSubtitle2.text = newText
                }
            }
        } else {
            Toast.makeText(applicationContext,"Sorry, Subscription not Supported. Please Update Play Store",
                    Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Details are fetched again on each tap because launchBillingFlow needs a SkuDetails object,
     * not just the SKU id. If the query fails or returns nothing, the tap has no visible effect.
     */
    private fun launchPurchaseFlow() {

        val skuList = ArrayList<String>()
        skuList.add("rapidreads_subscription_7_day_trial")
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

        val responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode
        if(responseCode == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(params.build()) { billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()) {
                    val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList[0]).build()
                    // Inside this lambda `this` is still the activity, which launchBillingFlow
                    // needs as the host for the Play purchase screen.
                    billingClient.launchBillingFlow(this, flowParams)
                }
            }
        } else {
            Toast.makeText(applicationContext,"Sorry, Subscription not Supported. Please Update Play Store",
                    Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Every purchase in an OK result is handled in turn. An OK result with a null list falls
     * through to the last branch and logs code 0.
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

    private fun handlePurchase(purchase: Purchase) {
        // States other than PURCHASED and PENDING are ignored.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Only unacknowledged purchases do any work, so a later delivery of an already
            // acknowledged purchase neither writes to the database nor closes the screen.
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build(), this)

                val database = Firebase.database
                // Reads the stored name once; the email is sent only when a non-null name exists
                // for this Android ID.
                val dbRefName = database.getReference("Users").child(getAndroidID()).child("Name")
                dbRefName.addListenerForSingleValueEvent( object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        val usersName = dataSnapshot.getValue<String>()
                        if (dataSnapshot.getValue() != null) {
                            Log.d(TAG, "User’s name is $usersName")
                            // These values come from the earlier location lookup; if it has not
                            // succeeded yet, they are whatever Constants already held.
                            val country = Constants.COUNTRY
                            val city = Constants.CITY
                            val region = Constants.REGION
                            val zip = Constants.ZIP
                            val continent = Constants.CONTINENT
                            val timezone = Constants.TIMEZONE
                            val currency = Constants.CURRENCY
                            val androidID = getAndroidID()
                            val handset = getHandset()
                            val osVersion = "Android " + Build.VERSION.RELEASE
                            val ip = Constants.IP
                            val isp = Constants.ISP

                            if (usersName != null) {
                                shootPaymentEmail(usersName, country, BuildConfig.VERSION_NAME, city, region, zip, continent, timezone, currency, androidID, handset, osVersion, ip, isp)
                            }
                            Log.d(TAG, "Payment email sent successfully")
                        }
                    }
                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.d(TAG, "Failed to read value", databaseError.toException())
                    }
                })

                // The single read exists only to trigger the write; its snapshot is not inspected,
                // and "yes" is written whenever the read succeeds.
                val dbRefPay = database.getReference("Users").child(getAndroidID()).child("Subscription")
                dbRefPay.addListenerForSingleValueEvent( object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        dbRefPay.setValue("yes")
                    }
                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.d(TAG, "Failed to read value", databaseError.toException())
                    }
                })
                // The Timer runs on a non-daemon thread and closes the screen one second after the
                // purchase is handled, with the same exit animation as Back.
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
        val responseCode = billingResult.responseCode
    }

    /**
     * Avoids repeating the brand: MANUFACTURER "Xiaomi" with MODEL "Xiaomi Mi 9" returns "Xiaomi
     * Mi 9", while "Google" with "Pixel 5" returns "Google Pixel 5". The prefix check is
     * case-sensitive.
     */
    fun getHandset(): String {
        val manufacturer: String = Build.MANUFACTURER
        val model: String = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            model
        } else {
            "$manufacturer $model"
        }
    }

    /**
     * Sends every field as a url-encoded form POST. Volley builds the body from getParams using
     * the declared content type, the success listener ignores the response body, and the queue
     * stops after the single request finishes.
     */
    private fun shootPaymentEmail(usersName: String, country: String, appVersion: String, city: String, region: String, zip: String, continent: String, timezone: String, currency: String, androidID: String, handset: String, osVersion: String, ip: String, isp: String) {
        val queue = Volley.newRequestQueue(this)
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
        }
        queue.add(stringRequest)
    }

    /**
     * Uses the same exit animation as the timed close after a purchase.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_bottom)
    }


}
