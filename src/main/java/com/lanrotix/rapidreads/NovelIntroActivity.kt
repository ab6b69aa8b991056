/*
 * Shows a book's intro screen from intent extras and decides whether the reader may open the full
 * summary. On creation it starts listening to the Subscription entry for this device in the
 * Firebase Realtime Database, under Users keyed by the Android ID, and copies a "yes" or "no"
 * value into this activity's private preferences as isPurchased. The start-reading button reads
 * that cached flag, so a value stored in an earlier run counts until the listener delivers a new
 * one. The screen also offers share text and records the time of each visit as LastUsed under the
 * same user node.
 */
package com.lanrotix.rapidreads

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.lanrotix.rapidreads.databinding.ActivityNovelIntroBinding
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class NovelIntroActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNovelIntroBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNovelIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Log.d(TAG, "Android ID: ${getAndroidID()}")

        // Registered before the UI is filled, but the listener reports asynchronously, so an early
        // tap on start-reading may still see the previous or default flag.
        checkSubscription()

        val bookCover = intent.getStringExtra("cover")
        val bookTitle = intent.getStringExtra("bookTitle")
        val author = intent.getStringExtra("author")
        val genreIcon = intent.getStringExtra("genreIcon")
        val genre = intent.getStringExtra("genre")
        val releaseYear = intent.getStringExtra("releaseYear")
        val releaseDate = intent.getStringExtra("releaseDate")
        val intro = intent.getStringExtra("intro")
        val description = intent.getStringExtra("description")
        val buyLink = intent.getStringExtra("buyLink")
        // Only the exact string "yes" marks the book as free; any other value or a missing extra
        // counts as paid.
        val isFree = intent.getStringExtra("free")

        // Load cover image from incoming intent
        Glide.with(this)
            .load(bookCover)
            .transition(withCrossFade())
            .into(binding.imgCover)
        binding.txtBookTitle.text = bookTitle
        binding.txtAuthor2.text = author
        Glide.with(this)
            .load(genreIcon)
            .transition(withCrossFade())
            .into(binding.imgGenreIcon)
        binding.txtGenre.text = genre
        binding.txtReleaseYear.text = releaseYear
        binding.txtReleaseDate.text = releaseDate
        binding.txtIntro.text = intro
        binding.txtDescription2.text = description

        binding.btnClose.setOnClickListener {
            onBackPressed()
        }

        binding.btnShare.setOnClickListener {
            val shareIntent = ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setText("Hi, I’m reading ‘$bookTitle’ by $author on RapidReads. Join me in reading book summaries from the worlds’s best top-selling authors: https://play.google.com/store/apps/details?id=com.lanrotix.rapidreads")
                .intent

            // Starts only when some installed app can handle a plain-text send; otherwise the tap
            // does nothing.
            if (shareIntent.resolveActivity(packageManager) != null) {
                startActivity(shareIntent)
            }
        }

        binding.btnStartReading.setOnClickListener {
            // getPreferences is scoped to this activity class, so this reads the flag that
            // checkSubscription writes; it defaults to false if the flag was never written.
            val isPurchased = getPreferences(Context.MODE_PRIVATE).getBoolean("isPurchased", false)
            // For example, not purchased with free "yes" opens the book, purchased with free "no"
            // also opens it, and not purchased with free null goes to ReadWithoutLimitsActivity.
            if (isPurchased or (isFree == "yes")) {
                Log.d(TAG, "isFree: $isFree")
                // Only these four extras are forwarded, because NovelActivity reads no others.
                val intent = Intent(this, NovelActivity::class.java).apply {
                    putExtra("bookTitle", bookTitle)
                    putExtra("author", author)
                    putExtra("description", description)
                    putExtra("buyLink", buyLink)
                }
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_to_dark)
                // Finishing removes this screen, so backing out of NovelActivity skips past it;
                // the else branch keeps it, so the reader returns here.
                finish()
            } else {
                startActivity(Intent(this, ReadWithoutLimitsActivity::class.java))
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_to_dark)
            }
        }

        // Write a message to the database
        val database = Firebase.database
        // This is the same Users node that checkSubscription reads, and each visit overwrites
        // LastUsed with the formatted time.
        val myRef = database.getReference("Users").child(getAndroidID()).child("LastUsed")

        myRef.setValue(getDateTime())

    }

    @SuppressLint("HardwareIds")
    private fun getAndroidID(): String {
        // ANDROID_ID is a per-device value that serves as the user key in both database paths; the
        // SuppressLint annotation silences the lint check for hardware identifiers.
        return Settings.Secure.getString(contentResolver,
            Settings.Secure.ANDROID_ID)
    }

    private fun checkSubscription() {
        val database = Firebase.database
        val myRef = database.getReference("Users").child(getAndroidID()).child("Subscription")

        // Read from the database
        myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                if (dataSnapshot.value != null) {
                    // The value is compared with the strings "yes" and "no", so any other stored
                    // value, including a Boolean, leaves the flag unchanged.
                    if (dataSnapshot.value == "yes") {
                        Log.d(TAG, "This user has a subscription")
                        // apply writes to disk asynchronously, but the in-memory preferences
                        // already hold the new value, so the log below reads it back.
                        with(getPreferences(Context.MODE_PRIVATE)?.edit()) {
                            this?.putBoolean("isPurchased", true)
                            this?.apply()
                        }
                        val prefs = getPreferences(Context.MODE_PRIVATE) ?: return
                        Log.d(TAG, "Purchase = ${prefs.getBoolean("isPurchased", false)}")
                    } else if (dataSnapshot.value == "no") {
                        Log.d(TAG, "This user does not have a subscription")
                        with(getPreferences(Context.MODE_PRIVATE)?.edit()) {
                            this?.putBoolean("isPurchased", false)
                            this?.apply()
                        }
                        val prefs = getPreferences(Context.MODE_PRIVATE) ?: return
                        Log.d(TAG, "Purchase = ${prefs.getBoolean("isPurchased", false)}")
                    }
                } else {
                    // When the node is absent, the stored flag keeps whatever value it had.
                    Log.d(TAG,"Subscription parameter does not exist for this user")
                }
            }

            // Read errors are only logged, and the cached flag stays as it was.
            override fun onCancelled(error: DatabaseError) {
                // Failed to read value
                Log.d(TAG, "Failed to read value", error.toException())
            }

        })
    }

    /**
     * Formats the current moment with the pattern dd MMM yyyy, h:mm a: a two-digit day, the
     * abbreviated month in the default locale, a four-digit year, an unpadded 12-hour hour,
     * minutes and an AM/PM marker.
     */
    fun getDateTime(): String {
        val cal: Calendar = Calendar.getInstance()
        @SuppressLint("SimpleDateFormat") val dateFormat: DateFormat = SimpleDateFormat("dd MMM yyyy, h:mm a")
        cal.timeZone = TimeZone.getTimeZone("Asia/Calcutta")
        // The formatter's zone decides the wall-clock time shown, so the text is in Asia/Calcutta
        // time whatever the device's zone is.
        dateFormat.timeZone = TimeZone.getTimeZone("Asia/Calcutta")
        return dateFormat.format(cal.time)
    }

    companion object {
        private const val TAG = "ActivityNovelIntro"
    }

    /**
     * Reverses the slide-in used when this screen was opened.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_bottom)

    }
}
