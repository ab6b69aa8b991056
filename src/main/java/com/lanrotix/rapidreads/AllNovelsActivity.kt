/*
 * Shows every child of the "Books" node in Firebase Realtime Database as a card in a two-column
 * grid, and opens NovelIntroActivity with the tapped book's fields as extras. A loader layout is
 * shown at start and fades out once the adapter creates card holders. At startup the activity also
 * listens to Users/<Android ID>/Subscription and mirrors a "yes" or "no" value into an isPurchased
 * flag in this activity's preferences. The adapter is created in loadAllBooks, started in onCreate
 * and stopped in onDestroy, so loadAllBooks must run before startListening.
 */
package com.lanrotix.rapidreads

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.lanrotix.rapidreads.databinding.ActivityAllNovelsBinding

class AllNovelsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAllNovelsBinding
    /**
     * This stays null until loadAllBooks assigns it. The !! calls in onCreate and onDestroy depend
     * on that assignment having happened.
     */
    private var mAdapterAll: FirebaseRecyclerAdapter<*, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAllNovelsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Log.d(TAG, "Android ID: $androidID")

        // The loader is later hidden by fading its alpha to 0. Its visibility stays VISIBLE.
        binding.layoutAllBooksLoader.visibility = View.VISIBLE

        // check subscription
        checkSubscription()

        // Binding to Firebase: RecyclerView
        loadAllBooks()
        // Rows load only after startListening; without it the grid stays empty.
        mAdapterAll!!.startListening()

        binding.btnBack.setOnClickListener { onBackPressed() }
    }

    /**
     * The value is read from secure settings on each access and serves as this device's key under
     * "Users".
     */
    private val androidID: String
        get() = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

    private fun checkSubscription(){
        //Get Firebase data
        val ref = Firebase.database.getReference("Users").child(androidID).child("Subscription")
        // A value listener fires once with the current value and again on every later change, so
        // the stored flag follows remote updates while the listener is attached.
        ref.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.value != null){
                    // The checks are exact string matches. Any other value, such as "Yes" or a
                    // boolean, matches neither branch and leaves the stored flag unchanged.
                    if (dataSnapshot.value == "yes"){
                        Log.d(TAG, "This user has a subscription")
                        // getPreferences returns the preferences file private to this activity, so
                        // the flag is stored there.
                        val sharedPref = getPreferences(MODE_PRIVATE) ?: return
                        with (sharedPref.edit()) {
                            putBoolean("isPurchased", true)
                            apply()
                        }
                        // apply() updates the in-memory preferences at once, so this read-back
                        // already shows the new value before the disk write finishes.
                        val sharedPref2 = getPreferences(MODE_PRIVATE) ?: return
                        val checkPurchase = sharedPref2.getBoolean("isPurchased",false)
                        Log.d(TAG, "Purchase = $checkPurchase")
                    } else if (dataSnapshot.value == "no"){
                        Log.d(TAG, "This user does not have a subscription")
                        val sharedPref = getPreferences(MODE_PRIVATE) ?: return
                        with (sharedPref.edit()) {
                            putBoolean("isPurchased", false)
                            apply()
                        }
                        val sharedPref2 = getPreferences(MODE_PRIVATE) ?: return
                        val checkPurchase = sharedPref2.getBoolean("isPurchased",false)
                        Log.d(TAG, "Purchase = $checkPurchase")
                    }
                } else {
                    // A null value means the node is missing, and the stored flag keeps whatever
                    // it held before.
                    Log.d(TAG, "Subscription parameter does not exist for this user")
                }
            }

            // On failure the preference is left untouched; only a log entry is written.
            override fun onCancelled(databaseError: DatabaseError) {
                // Reading failed, log a message
                Log.d(TAG, "Failed to read value", databaseError.toException())
            }
        })
    }

    private fun loadAllBooks() {
        // The query covers the whole node with no ordering or limit, so each child becomes one
        // card.
        val baseQuery = Firebase.database.getReference("Books")

        // Each child snapshot is turned into a Novel through Novel::class.java.
        val options = FirebaseRecyclerOptions.Builder<Novel>()
            .setQuery(baseQuery, Novel::class.java)
            .build()

        mAdapterAll = object : FirebaseRecyclerAdapter<Novel, NovelHolder>(options) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.card_large, parent, false)
                // This runs for every new holder, not just the first. The first run fades the
                // loader out 500 ms after a 500 ms delay, about one second in all; later runs
                // animate an alpha that is already 0.
                val animator = ObjectAnimator.ofFloat(binding.layoutAllBooksLoader, "alpha", 0f)
                animator.duration = 500
                animator.startDelay = 500
                animator.start()
                return NovelHolder(view)
            }

            override fun onBindViewHolder(holder: NovelHolder, position: Int, model: Novel) {
                // Glide is tied to this activity's lifecycle, so the image load is dropped if the
                // activity is destroyed. The cover fades in with a cross-fade.
                Glide.with(this@AllNovelsActivity).load(model.cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imgCover)
                holder.txtGenre.text = model.genre
                holder.txtBookTitle.text = model.bookTitle
                holder.txtAuthor.text = model.author
                // The listener uses the model bound at this position, so a tap sends that book's
                // fields at bind time.
                holder.itemView.setOnClickListener {
                    val cover: String? = model.cover
                    val bookTitle: String? = model.bookTitle
                    val author: String? = model.author
                    val genreIcon: String? = model.genreIcon
                    val genre: String? = model.genre
                    val releaseYear: String? = model.releaseYear
                    val releaseDate: String? = model.releaseDate
                    val intro = model.intro
                    val description = model.description
                    val buyLink = model.buyLink

                    // The extras are keyed by plain strings, so the receiving screen must read
                    // these exact names.
                    val intent = Intent(this@AllNovelsActivity, NovelIntroActivity::class.java)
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
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_to_dark)
                }
            }
        }

        binding.recyclerViewAll.adapter = mAdapterAll
        // Two spans in a vertical grid give two cards per row, filled left to right.
        val layoutManager = GridLayoutManager(applicationContext, 2, GridLayoutManager.VERTICAL, false)
        binding.recyclerViewAll.layoutManager = layoutManager
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with startListening in onCreate and stops the adapter's database listening
        // when the activity is destroyed.
        mAdapterAll!!.stopListening()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_right)
    }

    companion object {
        private const val TAG = "ActivityAllNovels"
    }
}
