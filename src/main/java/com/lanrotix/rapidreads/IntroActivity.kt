/*
 * Runs the first screen: on creation it starts a background geolocation lookup that fills shared
 * Constants fields, and reads the Name node stored in the Firebase Realtime Database under the
 * device's Android ID. A stored name leads to checkSubscription, which opens MainActivity or
 * FreeFullAccessActivity by the Subscription value. A missing name hides the loader, slides up a
 * name modal and, three seconds later, writes the device and location profile. Submitting the
 * modal through saveName stores the name, posts the same profile as a form to a mail endpoint and
 * moves on to FreeFullAccessActivity.
 */
package com.lanrotix.rapidreads

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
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
import com.lanrotix.rapidreads.databinding.ActivityIntroBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.Timer
import kotlin.concurrent.schedule
import org.json.JSONException

/**
 * Every database path built here starts at Users/<Android ID>, so one device maps to one user
 * record.
 */
class IntroActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "ActivityIntro"
    }

    /**
     * Assigned first in onCreate; every listener and animation below reaches the views through it.
     */
    private lateinit var binding: ActivityIntroBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Log.d(TAG, "Android ID: " + getAndroidID())

        // The loader starts visible; only the no-name branch of doesNameExist hides it, while the
        // other branch leaves the screen by finishing the activity.
        binding.layoutIntroLoader.visibility = View.VISIBLE
        // Setting y to 600 sets translationY to 600 minus the view's top, which moves the modal
        // down; the later animation of translationY to 0 returns it to its layout position.
        binding.layoutModal.y = 600f

        // checks if name parameter already exists for user
        doesNameExist()

        // gets geolocation info for this individual user
        getGeoLocation()

        // submits keyboard action when user has finished typing their name
        binding.editName.onSubmit {
            // Routing the keyboard's DONE action through the button makes both paths run the same
            // saveName checks.
            binding.btnGo.performClick()
        }

        // clicking the btnGo on the modal
        binding.btnGo.setOnClickListener {
            saveName()
        }
    }

    // logic for when the user presses the enter key on the keyboard
    private inline fun EditText.onSubmit(crossinline func: () -> Unit) {
        // The listener returns true for every action, so each one is consumed; only
        // IME_ACTION_DONE calls func, and other actions do nothing.
        this.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) func()
            true
        }
    }

    internal fun getAndroidID(): String {
        // The platform's ANDROID_ID string is the key for every database path and is also sent in
        // the email.
        val id: String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        return id
    }

    // section for database interaction
    private fun doesNameExist() {
        val mDatabase = Firebase.database
        val myRef = mDatabase.getReference("Users").child(getAndroidID()).child("Name")

        // A single-value listener reads Users/<id>/Name once and is then removed; existence is
        // judged by a non-null snapshot value.
        myRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // check if it exists or not 
                val value = snapshot.getValue<String>()
                if (snapshot.value != null) {
                    Log.d(TAG, "User’s name is $value")
                    // A stored name means the user has been set up before, so the next step is
                    // routing by subscription and the modal is never shown.
                    checkSubscription()
                }
                else {
                    Log.d(TAG, "User does not have a name")
                    // hides the loading spinner
                    binding.layoutIntroLoader.transitionToEnd()
                    // The loader fades out between 500 and 1000 ms, before the modal rises between
                    // 1000 and 2000 ms, so the two don't overlap.
                    val hideAnim = ObjectAnimator.ofFloat(binding.layoutIntroLoader, "alpha", 0f)
                    hideAnim.duration = 500
                    hideAnim.startDelay = 500
                    hideAnim.start()

                    // animates the modal up into view
                    val anim = ObjectAnimator.ofFloat(binding.layoutModal, "translationY", 0f)
                    anim.duration = 1000
                    anim.interpolator = AnticipateOvershootInterpolator()
                    anim.startDelay = 1000
                    anim.start()

                    // saves geolocation + all other info to the firebase database after a delay
                    val timer = Timer("Geolocation")
                    // The task runs once, on the Timer's own thread, 3000 ms after this point. It
                    // reads Constants as they stand then, so location fields hold lookup data only
                    // if getGeoLocation's response has arrived by that time.
                    timer.schedule(3000) {
                        val myRef = mDatabase.getReference("Users").child(getAndroidID())
                        // Each child is a separate write; Subscription starts as "no", which
                        // checkSubscription later routes to FreeFullAccessActivity.
                        myRef.child("AndroidID").setValue(getAndroidID())
                        myRef.child("AppVersion").setValue(BuildConfig.VERSION_NAME)
                        myRef.child("City").setValue(Constants.CITY)
                        myRef.child("Continent").setValue(Constants.CONTINENT)
                        myRef.child("Country").setValue(Constants.COUNTRY)
                        myRef.child("Currency").setValue(Constants.CURRENCY)
                        myRef.child("Handset").setValue(getHandset())
                        myRef.child("InstallationDate").setValue(getDateTime())
                        myRef.child("IP").setValue(Constants.IP)
                        myRef.child("ISP").setValue(Constants.ISP)
                        myRef.child("Latitude").setValue(Constants.LATITUDE)
                        myRef.child("Longitude").setValue(Constants.LONGITUDE)
                        myRef.child("OSVersion").setValue("Android ${Build.VERSION.RELEASE}")
                        myRef.child("Region").setValue(Constants.REGION)
                        myRef.child("Subscription").setValue("no")
                        myRef.child("Timezone").setValue(Constants.TIMEZONE)
                        myRef.child("Zip").setValue(Constants.ZIP)
                        Log.d(TAG, "Geolocation + user data saved")
                        // Cancelling after the single run ends the Timer's thread.
                        timer.cancel()
                    }
                }
            }
            override fun onCancelled(error: DatabaseError) {
                Log.d(TAG, "Failed to read value", error.toException())
            }
        })
    }

    private fun checkSubscription() {
        val mDatabase = Firebase.database
        val myRef = mDatabase.getReference("Users").child(getAndroidID()).child("Subscription")
        // Unlike the single-value reads, this listener stays registered, so it fires with the
        // current value and again on each later change to Subscription.
        myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.value != null) {
                    // The Any? value is compared by equals, so only the exact strings "yes" or
                    // "no" navigate; any other value leaves the user on this screen.
                    if (snapshot.value == "yes") {
                        val i = Intent(this@IntroActivity, MainActivity::class.java)
                        startActivity(i)
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        // finishAffinity closes this activity and those below it in the task, so
                        // Back does not return to the intro.
                        finishAffinity()
                    }
                    else if (snapshot.value == "no") {
                        val i = Intent(this@IntroActivity, FreeFullAccessActivity::class.java)
                        startActivity(i)
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        finishAffinity()
                    }
                }
                else {
                    Log.d(TAG, "Subscription parameter does not exist for this user")
                }
            }
            override fun onCancelled(error: DatabaseError) {
                Log.d(TAG, "Failed to read value", error.toException())
            }
        })
    }
    // ends here

    // fetches geolocation info through the ip-api JSON API
    private fun getGeoLocation() {
        // A new queue is created per call, and the finished listener stops it once this one
        // request completes, whether it succeeded or failed.
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = "http://ip-api.com/json/?fields=status,message,continent,country,countryCode,region,regionName,city,zip,lat,lon,timezone,currency,isp,org,as,query"

        val jsonObjectRequest = object : JsonObjectRequest(
            Method.GET, url, null,
            { response ->
                try {
                    // Every field is read before any Constants assignment, so a missing key throws
                    // JSONException first and leaves all Constants with their previous values.
                    val status = response.getString("status")
                    // Any other status, such as a failed lookup, also leaves Constants untouched.
                    if (status == "success") {
                        val city = response.getString("city")
                        val continent = response.getString("continent")
                        val country = response.getString("country")
                        val currency = response.getString("currency")
                        val ip = response.getString("query")
                        val isp = response.getString("isp")
                        // getDouble accepts a JSON number or a numeric string, so lat and lon
                        // arrive as Doubles.
                        val latitude = response.getDouble("lat")
                        val longitude = response.getDouble("lon")
                        val region = response.getString("regionName")
                        val timezone = response.getString("timezone")
                        val zip = response.getString("zip")
                        Constants.CITY = city
                        Constants.CONTINENT = continent
                        Constants.COUNTRY = country
                        Constants.CURRENCY = currency
                        Constants.IP = ip
                        Constants.ISP = isp
                        Constants.LATITUDE = latitude
                        Constants.LONGITUDE = longitude
                        Constants.REGION = region
                        Constants.TIMEZONE = timezone
                        Constants.ZIP = zip
                        Log.d(TAG, "City: ${Constants.CITY}")
                        Log.d(TAG, "Continent: ${Constants.CONTINENT}")
                        Log.d(TAG, "Country: ${Constants.COUNTRY}")
                        Log.d(TAG, "Currency: ${Constants.CURRENCY}")
                        Log.d(TAG, "IP: ${Constants.IP}")
                        Log.d(TAG, "ISP: ${Constants.ISP}")
                        Log.d(TAG, "Latitude: ${Constants.LATITUDE}")
                        Log.d(TAG, "Longitude: ${Constants.LONGITUDE}")
                        Log.d(TAG, "Region: ${Constants.REGION}")
                        Log.d(TAG, "Timezone: ${Constants.TIMEZONE}")
                        Log.d(TAG, "Zip: ${Constants.ZIP}")
                    }
                } catch (exception: JSONException) {
                    // do nothing
                }
            },
            { error ->
                Log.d(TAG, "Failed to fetch data.")
            }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                // Overriding getHeaders replaces the request's headers with this one entry.
                params["User-agent"] = "java-ipapi-client"
                return params
            }
        }
        queue.add(jsonObjectRequest)
    }

    fun getHandset(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The check is case-sensitive: manufacturer "Maker" with model "Maker One" gives "Maker
        // One", while model "One" gives "Maker One" by joining the two.
        if (model.startsWith(manufacturer)) {
            return model
        } else {
            return "$manufacturer $model"
        }
    }

    fun getDateTime(): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("Asia/Calcutta")
        // The pattern gives a two-digit day, short month name, four-digit year, then 12-hour time
        // with minutes and an AM/PM marker. The formatter is set to the same fixed zone, so the
        // text doesn't follow the device's zone.
        val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("dd MMM yyyy, h:mm a")
        simpleDateFormat.timeZone = calendar.timeZone
        return simpleDateFormat.format(calendar.time)
    }

    private fun saveName() {
        // Trimming first means a blank input counts as empty, and "  Al " becomes "Al", length 2,
        // which the second check rejects.
        val usersName = binding.editName.text.toString().trim()
        if (usersName.isEmpty()) {
            binding.editName.error = "Please enter your name to continue"
            binding.editName.requestFocus()
        }
        else if(usersName.length < 3) {
            binding.editName.error = "Your name must consist of at least 3 characters"
            binding.editName.requestFocus()
        }
        else {
            // saves the correct name
            val mDatabase = Firebase.database
            // The same Name path that doesNameExist reads.
            val myRef = mDatabase.getReference("Users").child(getAndroidID()).child("Name")
            myRef.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // The snapshot is not inspected: the name is written whether or not one
                    // already exists, replacing any earlier value.
                    myRef.setValue(usersName)
                    Log.d(TAG, "User’s name added to the database")
                    // Location values come from Constants as they stand now, filled only if the
                    // geolocation request has succeeded.
                    val country = Constants.COUNTRY
                    val appVersion = BuildConfig.VERSION_NAME
                    val city = Constants.CITY
                    val region = Constants.REGION
                    val zip = Constants.ZIP
                    val continent = Constants.CONTINENT
                    val timezone = Constants.TIMEZONE
                    val currency = Constants.CURRENCY
                    val androidID = getAndroidID()
                    val handset = getHandset()
                    val osVersion = "Android ${Build.VERSION.RELEASE}"
                    val ip = Constants.IP
                    val isp = Constants.ISP

                    if (handset != null) {
                        shootInstallationEmail(
                            usersName, country, appVersion, city, region, zip, continent, timezone,
                            currency, androidID, handset, osVersion, ip, isp
                        )
                    }

                    // Navigation follows the setValue call at once and does not wait for the write
                    // or the email request to complete.
                    val i = Intent(this@IntroActivity, FreeFullAccessActivity::class.java)
                    startActivity(i)
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    finishAffinity()
                }
                override fun onCancelled(error: DatabaseError) {
                    Log.d(TAG, "Failed to read value", error.toException())
                }
            })
        }
    }

    // basically all our calculated user data in an email on every new install
    internal fun shootInstallationEmail(usersName: String, country: String, appVersion: String, city: String, region: String,
                               zip: String, continent: String, timezone: String, currency: String, androidID: String,
                               handset: String, osVersion: String, ip: String, isp: String) {

        // Each email gets its own queue, stopped by the finished listener after this request.
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = "https://mailer.example/mailers/new-install.php"

        val stringRequest = object : StringRequest(
            Method.POST, url,
            { response ->
                // do nothing
            },
            Response.ErrorListener { error ->
                Log.d(TAG, "Error shooting our email")
            }
        ) {
            // Volley calls getParams to build the POST body, which it URL-encodes as name=value
            // pairs joined by &.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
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
            // The declared content type matches the form encoding that getParams produces.
            override fun getBodyContentType() : String {
                return "application/x-www-form-urlencoded"
            }
        }
        // The response body is ignored; failures are only logged, so the navigation in saveName
        // goes ahead either way.
        queue.add(stringRequest)
    }
}
