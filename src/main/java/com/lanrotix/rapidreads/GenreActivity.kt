/*
 * Lists, in a two-column grid, the Firebase "Books" entries whose "genre" child matches the
 * "genre" string extra this activity was started with. loadBooks creates the FirebaseUI adapter,
 * and onCreate then starts it listening so the grid follows live database changes. onDestroy stops
 * that listener. A loader overlay covers the screen until the first card is inflated. Tapping a
 * card forwards all of its book fields to NovelIntroActivity.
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
import com.lanrotix.rapidreads.databinding.ActivityGenreBinding

class GenreActivity: AppCompatActivity() {

    companion object {
        private const val TAG = "ActivityGenre"
    }

    lateinit var binding: ActivityGenreBinding
    /**
     * Assigned only inside loadBooks; the !! in onCreate and onDestroy relies on that call having
     * happened.
     */
    private var mAdapter: FirebaseRecyclerAdapter<Novel, NovelHolder>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGenreBinding.inflate(this.layoutInflater)
        val view = binding.root
        setContentView(view)

        Log.d(TAG, "Android ID: ${getAndroidID()}")

        // Nothing hides this loader except the fade in onCreateViewHolder, so an empty result
        // leaves it showing.
        binding.layoutGenreLoader.visibility = View.VISIBLE

        loadBooks()
        // Depends on loadBooks having just set mAdapter; without listening, the adapter would
        // receive no data.
        mAdapter!!.startListening()

        binding.btnBack.setOnClickListener {
            this.onBackPressed()
        }
    }

    private fun getAndroidID(): String {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }

    private fun loadBooks() {

        // One extra feeds both the title text and the equalTo filter below.
        binding.txtGenreTitle.text = intent.getStringExtra("genre")

        // Exact match on the "genre" field, so a value that differs only in case or spacing
        // matches nothing.
        val query = Firebase.database.getReference("Books")
            .orderByChild("genre")
            .equalTo(intent.getStringExtra("genre"))

        val options = FirebaseRecyclerOptions.Builder<Novel>()
            .setQuery(query, Novel::class.java)
            .build()

        // Each snapshot is deserialised into a Novel before onBindViewHolder receives it.
        mAdapter = object : FirebaseRecyclerAdapter<Novel, NovelHolder>(options) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_large, parent, false)

                // Only the first created holder visibly fades the loader; later calls start a new
                // animator toward an alpha that is already 0. The loader vanishes about 1000 ms
                // after the first card inflates.
                val animAlpha = ObjectAnimator.ofFloat(binding.layoutGenreLoader, "alpha", 0.0f).apply {
                    duration = 500L
                    startDelay = 500L
                }
                animAlpha.start()

                return NovelHolder(view)
            }

            override fun onBindViewHolder(holder: NovelHolder, position: Int, model: Novel) {
                // The image request is bound to this activity's lifecycle and cross-fades in when
                // loaded.
                Glide.with(this@GenreActivity)
                    .load(model.cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imgCover)
                holder.txtGenre.text = model.genre
                holder.txtBookTitle.text = model.bookTitle
                holder.txtAuthor.text = model.author

                // The listener is rebound on each bind, so a recycled card always opens the book
                // it currently shows.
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

                    // The extra keys mirror the Novel field names, one per field.
                    val intent = Intent(this@GenreActivity, NovelIntroActivity::class.java).apply {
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
                    this@GenreActivity.startActivity(intent)
                    this@GenreActivity.overridePendingTransition(
                        R.anim.slide_in_from_bottom,
                        R.anim.fade_to_dark
                    )
                }
            }
        }

        binding.recyclerViewGenre.adapter = mAdapter

        // A vertical grid with two columns and normal (not reversed) order.
        val layoutManager = GridLayoutManager(applicationContext, 2, GridLayoutManager.VERTICAL, false)
        binding.recyclerViewGenre.layoutManager = layoutManager

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with startListening in onCreate so database updates stop reaching a destroyed
        // activity.
        mAdapter!!.stopListening()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, overriding the default transition for the finish that super started.
        this.overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_right)
    }
}
