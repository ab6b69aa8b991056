/*
 * Shows a two-column grid of books from the "Books" node of the Firebase Realtime Database whose
 * "collection" child equals the "collection" string passed in the launching intent. onCreate
 * builds the FirebaseUI adapter through loadBooks and then starts it listening, so rows arrive and
 * update live until onDestroy stops the listener. A loader overlay is shown at start and faded out
 * once the adapter first inflates a card. Tapping a card copies that book's fields into extras and
 * opens NovelIntroActivity. Back navigation plays a custom exit animation.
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
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.lanrotix.rapidreads.databinding.ActivityCollectionBinding

class CollectionActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "ActivityCollection"
    }

    lateinit var binding: ActivityCollectionBinding
    /**
     * Null until loadBooks assigns it; onCreate and onDestroy both dereference it with !!, so
     * loadBooks must run first.
     */
    private var mAdapter: FirebaseRecyclerAdapter<Novel, NovelHolder>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCollectionBinding.inflate(this.layoutInflater)
        val view = binding.root
        setContentView(view)

        Log.d(TAG, "Android ID: ${getAndroidID()}")

        // Only onCreateViewHolder fades this overlay, so when no book matches, no card is inflated
        // and the loader stays visible.
        binding.layoutCollectionLoader.visibility = View.VISIBLE

        loadBooks()
        // Must come after loadBooks, which assigns mAdapter; from here the query results stay
        // synced into the grid until onDestroy.
        mAdapter!!.startListening()

        binding.btnBack.setOnClickListener {
            this.onBackPressed()
        }
    }

    private fun getAndroidID(): String {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }

    private fun loadBooks() {

        // The same extra serves as both the heading text and the query's filter value.
        binding.txtCollection.text = intent.getStringExtra("collection")

        // Returns only the children of "Books" whose "collection" field exactly equals the extra,
        // ordered by that field.
        val query = Firebase.database.getReference("Books")
            .orderByChild("collection")
            .equalTo(intent.getStringExtra("collection"))

        val options = FirebaseRecyclerOptions.Builder<Novel>()
            .setQuery(query, Novel::class.java)
            .build()

        // FirebaseUI maps each matching snapshot to a Novel and calls the overrides below as items
        // are added, changed or removed.
        mAdapter = object : FirebaseRecyclerAdapter<Novel, NovelHolder>(options) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_large, parent, false)

                // Runs on every holder creation, but the overlay's alpha only drops on the first
                // run; later runs animate from 0 to 0. With a 500 ms delay plus 500 ms duration,
                // the loader is gone about 1000 ms after the first card is inflated.
                val animAlpha = ObjectAnimator.ofFloat(binding.layoutCollectionLoader, "alpha", 0.0f).apply {
                    duration = 500L
                    startDelay = 500L
                }
                animAlpha.start()

                return NovelHolder(view)
            }

            override fun onBindViewHolder(holder: NovelHolder, position: Int, model: Novel) {
                // Glide ties the load to this activity's lifecycle and cross-fades the cover into
                // the card.
                Glide.with(this@CollectionActivity)
                    .load(model.cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imgCover)
                holder.txtGenre.text = model.genre
                holder.txtBookTitle.text = model.bookTitle
                holder.txtAuthor.text = model.author


                // The listener captures this bind's model, so a recycled holder gets a new
                // listener for its new item.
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

                    // Each extra key repeats the name of the Novel field it carries.
                    val intent = Intent(this@CollectionActivity, NovelIntroActivity::class.java).apply {
                        putExtra("cover", cover)
                        putExtra("bookTitle", bookTitle)
                        putExtra("author", author)
                        putExtra("genreIcon", genreIcon)
                        putExtra("genre", genre)
                        putExtra("releaseYear", releaseYear)
                        putExtra("releaseDate", releaseDate)
                        putExtra("intro", intro)
                        putExtra("description", description)
                        putExtra("buyLink", buyLink)
                    }
                    this@CollectionActivity.startActivity(intent)
                    this@CollectionActivity.overridePendingTransition(
                        R.anim.slide_in_from_bottom,
                        R.anim.fade_to_dark
                    )
                }
            }
        }
        binding.recyclerViewCollection.adapter = mAdapter

        // Two fixed columns, scrolling vertically, not in reverse order.
        val layoutManager = GridLayoutManager(applicationContext, 2, GridLayoutManager.VERTICAL, false)
        binding.recyclerViewCollection.layoutManager = layoutManager
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the startListening call in onCreate so the database listener does not outlive
        // the activity.
        mAdapter!!.stopListening()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so this animation replaces the default one for the finishing
        // transition.
        this.overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_right)
    }
}
