/*
 * Displays a book's title, author and description passed in as intent extras, opens the book's
 * purchase link in a Custom Tab, and asks for confirmation before leaving. The layout's back
 * button and the system back action both go through the overridden onBackPressed, so the dialog
 * appears in either case.
 */
package com.lanrotix.rapidreads

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lanrotix.rapidreads.databinding.ActivityNovelBinding

class NovelActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNovelBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNovelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra gives null, which shows as empty text.
        val bookTitle = intent.getStringExtra("bookTitle")
        val author = intent.getStringExtra("author")
        val description = intent.getStringExtra("description")

        // Update UI
        binding.txtBookTitle.text = bookTitle
        binding.txtAuthor.text = author
        binding.txtDescription.text = description

        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        binding.btnBuyFullBook.setOnClickListener {
            // Read from the activity's intent at click time; the local val named intent below
            // shadows that property only from its own declaration onward.
            val buyLink = intent.getStringExtra("buyLink")

            // The Custom Tab's enter and exit animations reuse the same slide and fade pairs this
            // activity uses when it opens and closes.
            val builder = CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setToolbarColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlackRussianLight
                    )
                )
                .setStartAnimations(
                    this,
                    R.anim.slide_in_from_bottom,
                    R.anim.fade_to_dark
                )
                .setExitAnimations(
                    this,
                    R.anim.fade_to_light,
                    R.anim.slide_out_to_bottom
                )

            val intent = builder.build()

            intent.launchUrl(this, Uri.parse(buyLink))

        }

    }

    override fun onBackPressed() {
        // The screen is left only through the Stop button; Cancel, or tapping outside because the
        // dialog is cancelable, keeps the reader on the page.
        MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setTitle("Quit Reading")
            .setMessage("Are you sure you want to stop reading this novel summary?")
            .setCancelable(true)
            .setPositiveButton("Stop") { dialog, _ ->
                dialog.cancel()
                // Calls the superclass version directly, which finishes the activity without
                // showing this dialog again.
                super.onBackPressed()
                // Runs after the finish is requested so that the exit plays the fade and slide-out
                // pair.
                overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_bottom)
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.cancel()
            }.show()
    }

}
