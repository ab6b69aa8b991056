/*
 * Builds the home screen of a book-reading app. It greets the user, fills four horizontal lists
 * and a featured collection card from the realtime database, and shows or hides the free-books
 * section and subscribe panel according to the user's Subscription flag. Every user path is keyed
 * by the device's Android ID under Users. onCreate builds all four list adapters before starting
 * them, and onDestroy stops them. A tap on the trial button runs the billing subscription flow; a
 * completed purchase is acknowledged, recorded as Subscription "yes", reported by a form POST that
 * reads location fields an earlier IP lookup stored in Constants, and then closes the activity.
 */
package com.lanrotix.rapidreads

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.lanrotix.rapidreads.databinding.ActivityMainBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException

/**
 * Receives purchase results as the PurchasesUpdatedListener that setupBillingClient registers on
 * the billing client. Receives acknowledgement results as the AcknowledgePurchaseResponseListener
 * passed to acknowledgePurchase in handlePurchase.
 */
@SuppressLint("SimpleDateFormat")
class MainActivity : AppCompatActivity(), PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Set first thing in onCreate; the database callbacks, adapters and billing handlers all write
     * to its views afterwards.
     */
    private lateinit var binding: ActivityMainBinding

    /**
     * Each adapter stays null until its load method assigns it. The non-null assertions in
     * onCreate and onDestroy hold because onCreate runs all four load methods before using them.
     */
    private var mAdapterFree : FirebaseRecyclerAdapter<*, *>? = null
    private var mAdapterNew : FirebaseRecyclerAdapter<*, *>? = null
    private var mAdapterGenres : FirebaseRecyclerAdapter<*, *>? = null
    private var mAdapterAll : FirebaseRecyclerAdapter<*, *>? = null

    /**
     * Assigned in setupBillingClient, which onCreate calls before wiring the trial button, so
     * launchPurchaseFlow finds it set.
     */
    private lateinit var billingClient: BillingClient

    companion object {
        private const val TAG = "ActivityMain"
    }

    /**
     * Order matters here: the binding must exist before any callback touches a view, and the four
     * load methods must assign their adapters before startListening is called on them.
     */
    @SuppressLint("HardwareIds", "RestrictedApi", "SetTextI18n")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Key of this device's node under Users; the name lookup, the LastUsed write and
        // checkSubscription all address children of the same node.
        val androidID = getAndroidID()

        Log.d(TAG, "Android ID: $androidID")

        // The loader covers the screen until loadAllBooks creates its first card holder, which
        // animates the loader away.
        binding.layoutMainLoader.visibility = View.VISIBLE

        // A single read, so later edits to the stored name do not change the greeting while this
        // screen is open.
        Firebase.database.getReference("Users").child(androidID).child("Name").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {

                val value = snapshot.getValue(String::class.java)

                Log.d(TAG, "User’s name is $value")

                binding.txtHi.text = "Hi, $value"

            }

            override fun onCancelled(error: DatabaseError) {
                Log.d(TAG, "Failed to read value", error.toException())
            }

        })

        // Hour on the device's own clock in 24-hour form: 11 gives the morning text, 15 the
        // afternoon text and 16 the evening text.
        val currentTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

        // new day: 0 - 12
        // afternoon: 12 - 4
        // evening: 4 - 00

        when (currentTime) {
            in 0..11 -> binding.txtGreeting.text = "Good Morning!"
            in 12..15 -> binding.txtGreeting.text = "Good Afternoon!"
            else -> binding.txtGreeting.text = "Good Evening!"
        }

        loadFreeBooks()
        loadNewBooks()
        loadCollections()
        loadGenres()
        loadAllBooks()

        // Firebase UI adapters fetch and track their query only between startListening and
        // stopListening. The matching stop calls are in onDestroy, so the lists keep listening
        // while the activity is merely stopped.
        mAdapterFree!!.startListening()
        mAdapterNew!!.startListening()
        mAdapterGenres!!.startListening()
        mAdapterAll!!.startListening()

        // Attaches a lasting listener, so the free section and subscribe panel follow later
        // changes to the flag, including the "yes" written by handlePurchase.
        checkSubscription()

        // Starts an asynchronous lookup whose results are written into Constants; handlePurchase
        // reads those fields later.
        getGeoLocation()

        setupBillingClient()

        // A new menu is inflated on each tap and anchored at the button's end edge;
        // onMenuItemClick handles the chosen item.
        binding.btnMore.setOnClickListener {
            val popupMenu = PopupMenu(this, it, Gravity.END)
            popupMenu.setOnMenuItemClickListener { menuItem -> onMenuItemClick(menuItem) }
            popupMenu.inflate(R.menu.overflow)
            popupMenu.show()
        }

        binding.btnViewAll.setOnClickListener {
            val intent = Intent(this, AllNovelsActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_to_dark)
        }

        binding.btnStartFreeTrial.setOnClickListener {
            launchPurchaseFlow()
        }

        // Overwrites the stored last-visit text with getDateTime's formatted time each time
        // onCreate runs.
        Firebase.database.getReference("Users").child(androidID).child("LastUsed").setValue(this.getDateTime())

        // The messaging token is requested only when Play Services report success, and the
        // returned token is only logged.
        if (checkGooglePlayServices()) {

            // Get token
            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->

                if (!task.isSuccessful) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result

                // Log
                Log.d(TAG, "Device Token: $token")

            })

        } else { Log.w(TAG, "Device doesn’t have Google Play Services") }

        // App running in the background
        val channelID = getString(R.string.default_notification_channel_id)
        val channelName = getString(R.string.channel_name)
        // Runs on every launch. Creating a channel whose id already exists keeps the importance
        // the user has set for it.
        createChannel(channelID, channelName)

        // When a notification is tapped while the app is in the background, its data payload
        // arrives as intent extras, and only the "text" key is read.
        val extras = intent.extras
        if (extras != null) {
            Log.d(TAG, "Background Payload: ${extras.getString("text")}")
        }

    }

    /**
     * ANDROID_ID is a string that, from Android 8 on, differs per app signing key and device user,
     * and it can change after a factory reset.
     */
    @SuppressLint("HardwareIds", "RestrictedApi")
    private fun getAndroidID() : String {
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        return androidId
    }

    /**
     * Shows books whose "free" child equals the string "yes". equalTo compares typed values, so a
     * boolean true or the text "Yes" would not match. Each card opens NovelIntroActivity with the
     * book's fields as extras.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun loadFreeBooks() {

        val ref = Firebase.database.getReference("Books").orderByChild("free").equalTo("yes")

        // Each child snapshot is mapped to Novel by class, so Novel needs a no-argument
        // constructor and property names that match the stored keys.
        val options = FirebaseRecyclerOptions.Builder<Novel>().setQuery(ref, Novel::class.java).build()

        mAdapterFree = object: FirebaseRecyclerAdapter<Novel, NovelHolder>(options) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelHolder {

                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_medium, parent, false)
                return NovelHolder(view)

            }

            // Runs each time a card scrolls into view, so the click listener is replaced on every
            // bind and captures the model for the current position.
            override fun onBindViewHolder(holder: NovelHolder, position: Int, model: Novel) {

                Glide
                    .with(this@MainActivity)
                    .load(model.cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imgCover)

                holder.txtGenre.text = model.genre

                holder.txtBookTitle.text = model.bookTitle

                holder.txtAuthor.text = model.author

                holder.itemView.setOnClickListener {

                    val cover = model.cover
                    val bookTitle = model.bookTitle
                    val author = model.author
                    val genreIcon = model.genreIcon
                    val genre = model.genre
                    val releaseYear = model.releaseYear
                    val releaseDate = model.releaseDate
                    val intro = model.intro
                    val description = model.description
                    val buyLink = model.buyLink

                    val intent = Intent(this@MainActivity, NovelIntroActivity::class.java)
                    intent.putExtra("cover", cover)
                    intent.putExtra("bookTitle", bookTitle)
                    intent.putExtra("author", author)
                    intent.putExtra("genreIcon", genreIcon)
                    intent.putExtra("genre", genre)
                    intent.putExtra("releaseYear", releaseYear)
                    intent.putExtra("releaseDate", releaseDate)
                    intent.putExtra("intro", intro)
                    intent.putExtra("description", description)
                    intent.putExtra("buyLink", buyLink)
                    // Only cards from this list add the free marker; the intents from the new and
                    // all-books lists leave it out.
                    intent.putExtra("free", "yes")
                    this@MainActivity.startActivity(intent)
                    this@MainActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_to_dark)

                }

            }

        }

        binding.recyclerViewFree.adapter = mAdapterFree
        // A horizontal, non-reversed row; all four lists use the same setup.
        val linearLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewFree.layoutManager = linearLayoutManager

    }

    /**
     * Same card layout and intent as the free list, but filtered on the "new" child equal to "yes"
     * and without the free extra.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun loadNewBooks() {

        val ref = Firebase.database.getReference("Books").orderByChild("new").equalTo("yes")

        val options = FirebaseRecyclerOptions.Builder<Novel>().setQuery(ref, Novel::class.java).build()
        mAdapterNew = object: FirebaseRecyclerAdapter<Novel, NovelHolder>(options) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelHolder {

                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_medium, parent, false)
                return NovelHolder(view)

            }

            override fun onBindViewHolder(holder: NovelHolder, position: Int, model: Novel) {

                Glide
                    .with(this@MainActivity)
                    .load(model.cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imgCover)

                holder.txtGenre.text = model.genre

                holder.txtBookTitle.text = model.bookTitle

                holder.txtAuthor.text = model.author

                holder.itemView.setOnClickListener {

                    val cover = model.cover
                    val bookTitle = model.bookTitle
                    val author = model.author
                    val genreIcon = model.genreIcon
                    val genre = model.genre
                    val releaseYear = model.releaseYear
                    val releaseDate = model.releaseDate
                    val intro = model.intro
                    val description = model.description
                    val buyLink = model.buyLink

                    val intent = Intent(this@MainActivity, NovelIntroActivity::class.java)
                    intent.putExtra("cover", cover)
                    intent.putExtra("bookTitle", bookTitle)
                    intent.putExtra("author", author)
                    intent.putExtra("genreIcon", genreIcon)
                    intent.putExtra("genre", genre)
                    intent.putExtra("releaseYear", releaseYear)
                    intent.putExtra("releaseDate", releaseDate)
                    intent.putExtra("intro", intro)
                    intent.putExtra("description", description)
                    intent.putExtra("buyLink", buyLink)
                    this@MainActivity.startActivity(intent)
                    this@MainActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_to_dark)

                }

            }

        }

        binding.recyclerViewNew.adapter = mAdapterNew
        val linearLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewNew.layoutManager = linearLayoutManager

    }

    /**
     * Reads the fixed collection key "-001" twice with single reads: once for the artwork shown in
     * the card image, once for the title passed to CollectionActivity. The two reads can finish in
     * either order.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun loadCollections() {

        val referenceArtwork = Firebase.database.getReference("Collections").child("-001").child("artwork")
        referenceArtwork.addListenerForSingleValueEvent(object : ValueEventListener {

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The raw snapshot value goes straight to Glide, so the artwork child must hold
                // something Glide can load, such as a URL string.
                Glide
                    .with(this@MainActivity)
                    .load(dataSnapshot.value)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.imgCollection)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.d(TAG, "Failed to read value", databaseError.toException())
            }

        })

        val referenceTitle = Firebase.database.getReference("Collections").child("-001").child("title")
        referenceTitle.addListenerForSingleValueEvent(object : ValueEventListener {

            @SuppressLint("SetTextI18n")
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                // The card gets its click listener only after the title read returns; until then,
                // or if the read is cancelled, this code adds no tap action. A missing title is
                // passed as the text "null" because toString on a null value gives that.
                binding.crdCollection.setOnClickListener {
                    val intent = Intent(this@MainActivity, CollectionActivity::class.java)
                    intent.putExtra("collection", dataSnapshot.value.toString())
                    this@MainActivity.startActivity(intent)
                    this@MainActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_to_dark)
                }

            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.d(TAG, "Failed to read value", databaseError.toException())
            }

        })

    }

    /**
     * Lists every child of Genres with no filter, mapped onto Novel though only genre and
     * genreIcon are read. Cards use the circular layout and open GenreActivity with the genre
     * name.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun loadGenres() {

        val ref = Firebase.database.getReference("Genres")

        val options = FirebaseRecyclerOptions.Builder<Novel>().setQuery(ref, Novel::class.java).build()
        mAdapterGenres = object: FirebaseRecyclerAdapter<Novel, NovelHolder>(options) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelHolder {

                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_circle, parent, false)
                return NovelHolder(view)

            }

            override fun onBindViewHolder(holder: NovelHolder, position: Int, model: Novel) {

                // The circular card shows the genre icon, not a book cover.
                Glide
                    .with(this@MainActivity)
                    .load(model.genreIcon)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imgGenreIcon)

                holder.txtGenre.text = model.genre

                holder.itemView.setOnClickListener {

                    val genre = model.genre

                    val intent = Intent(this@MainActivity, GenreActivity::class.java)
                    intent.putExtra("genre", genre)
                    this@MainActivity.startActivity(intent)
                    this@MainActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_to_dark)

                }

            }

        }

        binding.recyclerViewGenres.adapter = mAdapterGenres
        val linearLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewGenres.layoutManager = linearLayoutManager

    }

    /**
     * Filters on the "latest" child equal to "yes". Besides filling the list, this adapter's
     * holder creation is what dismisses the full-screen loader.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun loadAllBooks() {

        val ref = Firebase.database.getReference("Books").orderByChild("latest").equalTo("yes")

        val options = FirebaseRecyclerOptions.Builder<Novel>().setQuery(ref, Novel::class.java).build()

        mAdapterAll = object: FirebaseRecyclerAdapter<Novel, NovelHolder>(options) {

            @SuppressLint("SetTextI18n")
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelHolder {

                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_medium, parent, false)

                // Execute when the first book is found and loaded (i.e, when the view appears).

                binding.layoutMainLoader.transitionToEnd()

                // onCreateViewHolder runs for every new holder the row needs, not only the first,
                // so this fade is started again each time; after the first it goes from 0 to 0
                // with no visible change. It waits 500 ms and lasts 500 ms, so the loader is gone
                // about one second after the first card. If the query finds no books, no holder is
                // created and the loader stays.
                ObjectAnimator.ofFloat(binding.layoutMainLoader, "alpha", 0f).apply {
                    duration = 500
                    startDelay = 500
                }.start()

                return NovelHolder(view)

            }

            override fun onBindViewHolder(holder: NovelHolder, position: Int, model: Novel) {

                Glide
                    .with(this@MainActivity)
                    .load(model.cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imgCover)

                holder.txtGenre.text = model.genre

                holder.txtBookTitle.text = model.bookTitle

                holder.txtAuthor.text = model.author

                holder.itemView.setOnClickListener {

                    val cover = model.cover
                    val bookTitle = model.bookTitle
                    val author = model.author
                    val genreIcon = model.genreIcon
                    val genre = model.genre
                    val releaseYear = model.releaseYear
                    val releaseDate = model.releaseDate
                    val intro = model.intro
                    val description = model.description
                    val buyLink = model.buyLink

                    val intent = Intent(this@MainActivity, NovelIntroActivity::class.java)
                    intent.putExtra("cover", cover)
                    intent.putExtra("bookTitle", bookTitle)
                    intent.putExtra("author", author)
                    intent.putExtra("genreIcon", genreIcon)
                    intent.putExtra("genre", genre)
                    intent.putExtra("releaseYear", releaseYear)
                    intent.putExtra("releaseDate", releaseDate)
                    intent.putExtra("intro", intro)
                    intent.putExtra("description", description)
                    intent.putExtra("buyLink", buyLink)
                    this@MainActivity.startActivity(intent)
                    this@MainActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_to_dark)

                }

            }

        }

        binding.recyclerViewAll.adapter = mAdapterAll
        val linearLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewAll.layoutManager = linearLayoutManager

    }

    /**
     * Only the exact strings "yes" and "no" are recognised. "yes" hides the free heading, free
     * list and subscribe panel; "no" or a missing node shows them. Any other non-null value, such
     * as a boolean, leaves the visibility as it was.
     */
    @SuppressLint("HardwareIds", "RestrictedApi")
    private fun checkSubscription() {

        val androidID = getAndroidID()
        val subscription = Firebase.database.getReference("Users").child(androidID).child("Subscription")

        // addValueEventListener fires once with the current value and again on every change, so
        // the layout follows writes made elsewhere.
        subscription.addValueEventListener(object : ValueEventListener {

            override fun onDataChange(snapshot: DataSnapshot) {

                val value = snapshot.value

                if (value != null) {
                    if (snapshot.value == "yes") {

                        Log.d(TAG, "This user has a subscription")
                        binding.txtFreeToRead.visibility = View.GONE
                        binding.recyclerViewFree.visibility = View.GONE
                        binding.panelSubscribe.visibility = View.GONE

                    } else if (snapshot.value == "no") {

                        Log.d(TAG, "This user does not have a subscription")
                        binding.txtFreeToRead.visibility = View.VISIBLE
                        binding.recyclerViewFree.visibility = View.VISIBLE
                        binding.panelSubscribe.visibility = View.VISIBLE

                    }
                } else {
                    Log.d(TAG, "Subscription parameter does not exist for this user")
                    binding.txtFreeToRead.visibility = View.VISIBLE
                    binding.recyclerViewFree.visibility = View.VISIBLE
                    binding.panelSubscribe.visibility = View.VISIBLE
                }

            }

            override fun onCancelled(error: DatabaseError) {
                Log.d(TAG, "Failed to read value", error.toException())
            }

        })

    }

    /**
     * Fetches details for the caller's public IP from an IP-lookup service over a new Volley
     * queue. On a "success" status it copies eleven returned fields into the shared Constants,
     * where handlePurchase later reads them for the payment report.
     */
    @SuppressLint("RestrictedApi")
    private fun getGeoLocation() {

        val url = "http://ip-api.com/json/?fields=status,message,continent,country,countryCode,region,regionName,city,zip,lat,lon,timezone,currency,isp,org,as,query"
        val queue = Volley.newRequestQueue(this)
        // Stops the queue once its single request finishes, on success or error, so each call's
        // queue ends with its request.
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val jor = object: JsonObjectRequest(Method.GET, url, null,

            { response ->
                try {
                    val status = response.getString("status")
                    // Any other status leaves Constants untouched. REGION takes the "regionName"
                    // field and IP takes "query". getString throws on a missing field, so fields
                    // assigned before it keep their new values and later ones keep their old ones.
                    if (status == "success") {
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
                } catch (e: JSONException) {
                }
            },
            { error: VolleyError? -> Log.d(TAG, "Failed to fetch data.")

            }) {
            // Volley's default headers are empty, so the request carries this single User-agent
            // header.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["User-agent"] = "java-ipapi-client"
                return headers
            }
        }

        queue.add(jor)

    }

    /**
     * Registers this activity as the purchase listener, so results of launchBillingFlow arrive in
     * onPurchasesUpdated. enablePendingPurchases lets the library report PENDING purchases, which
     * handlePurchase answers with a toast. Only an OK setup result triggers querySkuDetails.
     */
    private fun setupBillingClient() {
        billingClient = BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails()
                    Log.i(TAG, "Billing service is ready to use")
                }
            }
            override fun onBillingServiceDisconnected() {
                Log.i(TAG, "Billing service disconnected")
            }
        })
    }

    /**
     * Queries details for the trial subscription once billing setup succeeds. If the device's
     * store reports no subscription support, a long toast asks the user to update the store app.
     */
    fun querySkuDetails() {
        Log.d(TAG, "querySkuDetails")
        val skuList: MutableList<String> = ArrayList()
        // The single product id this screen offers; launchPurchaseFlow builds the same one-entry
        // list.
        skuList.add("rapidreads_subscription_7_day_trial")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

        if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(params.build()
            ) { billingResult: BillingResult, skuDetailsList: List<SkuDetails>? ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    skuDetailsList.isEmpty()
                }
            }
        } else {
            Toast.makeText(applicationContext, "Sorry, Subscription not Supported. Please Update Play Store", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Runs a fresh product query on every tap and opens the purchase sheet for the first returned
     * entry; since only one id is requested, that entry is the trial subscription. A non-OK result
     * or an empty list shows nothing, while missing subscription support shows the update toast.
     */
    private fun launchPurchaseFlow() {
        val skuList = ArrayList<String>()

        skuList.add("rapidreads_subscription_7_day_trial")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

        if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                .responseCode == BillingClient.BillingResponseCode.OK
        ) {
            billingClient.querySkuDetailsAsync(
                params.build()
            ) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                    if (skuDetailsList.isNotEmpty()) {
                        val flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList[0])
                            .build()
                        // The activity hosts the purchase sheet; the outcome comes back through
                        // onPurchasesUpdated, not from this call.
                        billingClient.launchBillingFlow(this@MainActivity, flowParams)
                    }

                }
            }
        } else {
            Toast.makeText(applicationContext, "Sorry, Subscription not Supported. Please Update Play Store", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * On OK, every purchase in the list goes to handlePurchase. A user cancel shows a retry toast.
     * Every other code, and OK with a null list, falls to the log branch with the numeric code.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchase: List<Purchase>?) {

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {

            for (purchases in purchase) {
                handlePurchase(purchases)
            }

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {

            Toast.makeText(this, "Your payment was cancelled, please try again.", Toast.LENGTH_LONG).show()

        } else {

            Log.i(TAG, "onPurchaseUpdated error: ${billingResult.responseCode}")

        }
    }

    /**
     * Acts once per purchase. A PURCHASED entry not yet acknowledged is acknowledged with its
     * token, reported by email, flagged as subscribed, and then the activity closes; an entry
     * already acknowledged causes nothing. PENDING gives a toast, and any other state is ignored.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {

                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams.build(),
                    this
                )

                // The report needs the user's stored name; with no Name node nothing is sent. The
                // location fields come from Constants as last set by getGeoLocation.
                Firebase.database.getReference("Users").child(getAndroidID()).child("Name").addListenerForSingleValueEvent(object : ValueEventListener {

                    override fun onDataChange(snapshot: DataSnapshot) {

                        val value = snapshot.getValue(String::class.java)

                        if (snapshot.value != null) {
                            Log.d(TAG, "User’s name is $value")

                            val country = Constants.COUNTRY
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

                            if (value != null) {
                                shootPaymentEmail(value, country, BuildConfig.VERSION_NAME, city, region, zip, continent, timezone, currency, androidID, handset, osVersion, ip, isp)
                            }

                            Log.d(TAG, "Payment email sent successfully")
                        }

                    }

                    override fun onCancelled(error: DatabaseError) {
                        Log.d(TAG, "Failed to read value", error.toException())
                    }

                })

                // The flag is written from inside a single read, so it becomes "yes" once the read
                // returns, whatever it held before; the live listener in checkSubscription then
                // hides the free section. If the read is cancelled, the flag is not written.
                val subscription = Firebase.database.getReference("Users").child(getAndroidID()).child("Subscription")

                subscription.addListenerForSingleValueEvent(object : ValueEventListener {

                    override fun onDataChange(snapshot: DataSnapshot) {
                        subscription.setValue("yes")
                    }

                    override fun onCancelled(error: DatabaseError) {
                        Log.d(TAG, "Failed to read value", error.toException())
                    }

                })

                // After 1000 ms, finish and the exit animation run on the Timer's own non-daemon
                // thread. The database reads and writes above are asynchronous, and this delay
                // does not wait for them.
                val timer = Timer("SettingUp", false)
                timer.schedule(object : TimerTask() {
                    override fun run() {

                        this@MainActivity.finish()
                        this@MainActivity.overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_bottom)

                    }
                }, 1000)

            }

        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Toast.makeText(applicationContext, "Purchase is pending, please complete transaction", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Receives the result of the acknowledgePurchase call made in handlePurchase.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

        }
    }

    /**
     * Avoids repeating the maker's name: manufacturer "Foo" with model "Foo 10" gives "Foo 10",
     * while model "Z10" gives "Foo Z10". The prefix check is case-sensitive, so model "foo 10"
     * gives "Foo foo 10".
     */
    fun getHandset(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            model
        } else {
            "$manufacturer $model"
        }
    }

    /**
     * Posts the fourteen values as URL-encoded form fields to the mailer endpoint on its own
     * Volley queue, which is stopped after the request finishes, as in getGeoLocation. The
     * response body is ignored, and a failure is only logged.
     */
    private fun shootPaymentEmail(usersName: String, country: String, appVersion: String, city: String, region: String, zip: String, continent: String, timezone: String, currency: String, androidID: String, handset: String, osVersion: String, ip: String, isp: String) {

        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = "https://mailer.example/app/mailers/new-subscription.php"
        val postRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            { _ ->

            },
            { Log.d(TAG, "Error shooting our email") }
        ) {
            // Volley encodes this map as the POST body, which matches the form content type
            // declared below.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> =
                    HashMap()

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

            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded"
            }
        }

        queue.add(postRequest)

    }

    /**
     * Returns true for the two handled items so the popup treats the click as consumed, and false
     * for any other id. Both actions run 300 ms later on a Timer thread.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuAbout -> {

                val timer = Timer("About", false)
                timer.schedule(object : TimerTask() {
                    override fun run() {

                        val intent = Intent(this@MainActivity, AboutActivity::class.java)
                        this@MainActivity.startActivity(intent)
                        this@MainActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_to_dark)

                    }
                }, 300)

                true

            }
            R.id.menuRateUs -> {

                val timer = Timer("RateUs", false)
                timer.schedule(object : TimerTask() {
                    override fun run() {

                        // ACTION_VIEW on a web store link lets the system pick the store app or a
                        // browser; if no app can handle it, startActivity throws.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanrotix.rapidreads"))
                        this@MainActivity.startActivity(intent)

                    }
                }, 300)

                true

            }
            else -> false
        }
    }

    /**
     * Formats the current moment in the fixed Asia/Calcutta zone, whatever the device zone, as
     * day, short month, four-digit year, then 12-hour time with an AM/PM marker. At 14:05 in that
     * zone the time part reads "2:05 PM". Month names follow the default locale because no locale
     * is given.
     */
    @SuppressLint("SimpleDateFormat")
    fun getDateTime(): String {

        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getTimeZone("Asia/Calcutta")

        val sdf = SimpleDateFormat("dd MMM yyyy, h:mm a")
        sdf.timeZone = cal.timeZone

        return sdf.format(cal.time)

    }

    /**
     * Any result other than SUCCESS, including services that only need an update, returns false,
     * and onCreate then skips the messaging token request.
     */
    private fun checkGooglePlayServices(): Boolean {

        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            Log.e(TAG, "Error")
            return false
        } else {
            Log.d(TAG, "Google Play Services are enabled")
            return true
        }

    }

    /**
     * Channels exist only from Android 8 (API 26); on older versions this does nothing. The
     * channel is created with the fixed id "new_books" at high importance, with lights and
     * vibration.
     */
    private fun createChannel(mChannelID: String, mChannelName: String) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a notification channel
            val name = getString(R.string.channel_name)
            val id = "new_books"

            // for high importance channel
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(id, name, importance)

            mChannel.enableLights(true)
            mChannel.lightColor = Color.BLUE
            mChannel.enableVibration(true)

            mChannel.description = getString(R.string.channel_description)
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }

    }

    /**
     * Logs the "message" extra of local broadcasts with the "MyData" action. It is registered only
     * between onStart and onStop, so broadcasts sent while the activity is stopped are not
     * received.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val extras = intent.extras
            Log.d(TAG, "Data: ${extras?.getString("message")}")
        }
    }

    /**
     * Registration here is paired with the unregister in onStop, so the receiver is active only
     * while the screen is visible.
     */
    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(this).registerReceiver((messageReceiver), IntentFilter("MyData"))
    }

    override fun onStop() {
        super.onStop()
        // UNREGISTER the receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
    }

    /**
     * Stops the four adapters' database listeners. Each assertion relies on onCreate having
     * assigned all four adapters.
     */
    public override fun onDestroy() {
        super.onDestroy()
        mAdapterFree!!.stopListening()
        mAdapterNew!!.stopListening()
        mAdapterGenres!!.stopListening()
        mAdapterAll!!.stopListening()
    }

}
