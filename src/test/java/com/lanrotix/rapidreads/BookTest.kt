/*
 * Checks the book intro, the book summary and the About screen, each launched with intent extras
 * shaped like a catalog book. The intro test seeds a subscriber, then checks the shown fields, the
 * LastUsed write and the share intent. It also checks that Start Reading passes the buy link to
 * the summary and finishes the intro. A second test shows that a free book opens the summary for a
 * reader without a subscription. The summary test covers its texts, the buy intent and both
 * buttons of the quit dialog; the About test covers the version text and the two policy links.
 */
package com.lanrotix.rapidreads

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A book's intro and its summary. */
@RunWith(RobolectricTestRunner::class)
class BookTest : AppTest() {

    /**
     * These extras mirror Novel's fields. The image paths point at files under stubs/data.
     */
    private val book = Intent().putExtra("cover", "stubs/data/cover-2.png").putExtra("bookTitle", "Deep Currents")
        .putExtra("author", "Tomas Reyes").putExtra("genreIcon", "stubs/data/icon-business.png")
        .putExtra("genre", "Business").putExtra("releaseYear", "2021").putExtra("releaseDate", "4 June")
        .putExtra("intro", "Markets move below the surface.").putExtra("description", "How slow shifts sink a company.")
        .putExtra("buyLink", "https://books.example/deep-currents")

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun introShowsTheBookSharesItAndOpensTheSummaryForASubscriber() {
        user("Ann Lee", "yes")
        val intro = launch<NovelIntroActivity>(book)
        assertEquals(listOf("Deep Currents", "Tomas Reyes", "Business", "2021", "4 June", "Markets move below the surface.",
            "How slow shifts sink a company."), listOf(R.id.txtBookTitle, R.id.txtAuthor2, R.id.txtGenre, R.id.txtReleaseYear,
            R.id.txtReleaseDate, R.id.txtIntro, R.id.txtDescription2).map { text(intro, it) })
        // Opening the intro stores a LastUsed value for the device.
        assertNotNull(read("Users/$DEVICE/LastUsed"))

        // Registers a handler for plain-text sends before the share tap, so the send intent has a
        // target. The test then expects that send to be the next started intent.
        val chat = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.chat"; name = "Share" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), chat)
        click(intro, R.id.btnShare)
        val share = nextStarted()!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("‘Deep Currents’ by Tomas Reyes"))

        click(intro, R.id.btnStartReading)
        val summary = nextStarted()!!
        assertEquals(NovelActivity::class.java.name, summary.component!!.className)
        assertEquals("https://books.example/deep-currents", summary.getStringExtra("buyLink"))
        // The intro finishes itself after starting the summary.
        assertTrue(intro.isFinishing)
    }

    @Test
    fun freeBookOpensTheSummaryWithoutASubscription() {
        user("Ann Lee", "no")
        // Copies every base extra and adds free=yes, which is what lets a reader whose
        // Subscription is "no" through.
        val intro = launch<NovelIntroActivity>(Intent(book).putExtra("free", "yes"))
        click(intro, R.id.btnStartReading)
        assertEquals(NovelActivity::class.java.name, startedName())
    }

    @Test
    fun summaryShowsTheBookBuysInACustomTabAndAsksBeforeQuitting() {
        // No user is seeded, so the summary screen's checks don't depend on the user record.
        val novel = launch<NovelActivity>(book)
        assertEquals("Deep Currents", text(novel, R.id.txtBookTitle))
        assertEquals("Tomas Reyes", text(novel, R.id.txtAuthor))
        assertEquals("How slow shifts sink a company.", text(novel, R.id.txtDescription))
        click(novel, R.id.btnBuyFullBook)
        val tab = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://books.example/deep-currents", tab.dataString)

        novel.onBackPressed()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Quit Reading", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The negative button keeps the screen open. The second back press brings up a new dialog,
        // whose positive button finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertFalse(novel.isFinishing)
        novel.onBackPressed()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(novel.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionAndOpensThePolicies() {
        val about = launch<AboutActivity>()
        // This text depends on the version name of the build under test.
        assertEquals("RapidReads 2.10", text(about, R.id.txtVersion))
        click(about, R.id.btnTermsOfService)
        assertEquals("https://publisher.example/rapidreads/terms-of-service.htm", nextStarted()!!.dataString)
        click(about, R.id.btnPrivacyPolicy)
        assertEquals("https://publisher.example/rapidreads/privacy-policy.htm", nextStarted()!!.dataString)
        click(about, R.id.btnClose)
        assertTrue(about.isFinishing)
    }
}
