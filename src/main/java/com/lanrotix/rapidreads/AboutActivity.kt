/*
 * Shows an about screen with the app name and version, a close button, and two buttons that open
 * the terms of service and privacy policy pages in a Custom Tab. The tab uses the app's toolbar
 * colour and slide and fade animations. Leaving the screen, whether by the close button or system
 * back, goes through onBackPressed, so it always ends with a fade and slide-to-right transition.
 */
package com.lanrotix.rapidreads

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.lanrotix.rapidreads.databinding.ActivityAboutBinding

class AboutActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The app name and the build's version name are joined by one space, so a version name of
        // 1.0 shows as the app name followed by " 1.0".
        binding.txtVersion.text = resources.getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME

        // Routing through onBackPressed rather than finish() makes the close button play the same
        // exit animation as system back.
        binding.btnClose.setOnClickListener { onBackPressed() }

        binding.btnTermsOfService.setOnClickListener {
            // The start animations play when the tab opens over this screen, and the exit
            // animations play when the user returns from the tab.
            val builder = CustomTabsIntent.Builder()
            builder.setShowTitle(true)
            val context: Context = this
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorBlackRussianLight))
            builder.setStartAnimations(context, R.anim.slide_in_from_bottom, R.anim.fade_to_dark)
            builder.setExitAnimations(context, R.anim.fade_to_light, R.anim.slide_out_to_bottom)
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(context, Uri.parse("https://publisher.example/rapidreads/terms-of-service.htm"))
        }

        // Built the same way as the terms of service tab; only the page it opens differs.
        binding.btnPrivacyPolicy.setOnClickListener {
            val builder = CustomTabsIntent.Builder()
            builder.setShowTitle(true)
            val context: Context = this
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorBlackRussianLight))
            builder.setStartAnimations(context, R.anim.slide_in_from_bottom, R.anim.fade_to_dark)
            builder.setExitAnimations(context, R.anim.fade_to_light, R.anim.slide_out_to_bottom)
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(context, Uri.parse("https://publisher.example/rapidreads/privacy-policy.htm"))
        }
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // This must come right after super.onBackPressed(), which finishes the activity, so it
        // replaces the default transition for that exit.
        overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_right)
    }
}
