/*
 * Checks the home screen for a reader without a subscription and for a subscriber. The first test
 * checks the greeting for the current hour, the name, the free, new, all and genre rows, the offer
 * panel, the loader fade, the collection artwork, the LastUsed write and the notification channel.
 * The second test changes Subscription while the screen is open and expects the free row and offer
 * to come back. The third test taps cards, genres, the collection and menu items and checks each
 * started intent; it ends on the trial button's "not supported" toast.
 */
package com.lanrotix.rapidreads

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    @Test
    fun homeGreetsAndShowsEachRow() {
        user("Ann Lee", "no")
        // Read just before launch and mapped with the same cut-offs as the screen: for example,
        // hour 11 gives "Good Morning!", 13 gives "Good Afternoon!" and 16 gives "Good Evening!".
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val main = launch<MainActivity>()
        // Gives the screen 1200 ms of real time to fill its rows and fade the loader before the
        // checks.
        idle(1200)
        val greeting = if (hour < 12) "Good Morning!" else if (hour < 16) "Good Afternoon!" else "Good Evening!"
        assertEquals(greeting, main.findViewById<TextView>(R.id.txtGreeting)!!.text.toString())
        assertEquals("Hi, Ann Lee", main.findViewById<TextView>(R.id.txtHi)!!.text.toString())
        assertEquals(listOf("The Quiet Hours", "Small Steps"), texts(main, R.id.recyclerViewFree))
        assertEquals(listOf("Deep Currents", "The Long Game"), texts(main, R.id.recyclerViewNew))
        assertEquals(listOf("The Quiet Hours", "Deep Currents"), texts(main, R.id.recyclerViewAll))
        val genres = main.findViewById<RecyclerView>(R.id.recyclerViewGenres)!!
        assertEquals("Business", genres.getChildAt(0).findViewById<TextView>(R.id.txtGenre)!!.text.toString())
        assertEquals(2, genres.childCount)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.panelSubscribe)!!.visibility)
        assertEquals(0f, main.findViewById<View>(R.id.layoutMainLoader)!!.alpha)
        // The collection artwork loads off the main thread, so the test polls until the image has
        // a drawable.
        waitFor("the collection artwork") { main.findViewById<ImageView>(R.id.imgCollection)!!.drawable != null }
        assertNotNull(read("Users/$DEVICE/LastUsed"))
        // Launching home must have created the default notification channel.
        val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(
            app.getString(R.string.default_notification_channel_id))
        assertEquals("New books", channel.name)
    }

    @Test
    fun subscriptionHidesTheOfferAndFreeRowAsItChanges() {
        user("Ann Lee", "yes")
        val main = launch<MainActivity>()
        val hidden = listOf(R.id.txtFreeToRead, R.id.recyclerViewFree, R.id.panelSubscribe)
        hidden.forEach { assertEquals(View.GONE, main.findViewById<View>(it)!!.visibility) }
        // The views change while the screen is open, so home watches the Subscription value rather
        // than reading it once.
        FirebaseDatabase.getInstance().getReference("Users").child(DEVICE).child("Subscription").setValue("no")
        idle()
        hidden.forEach { assertEquals(View.VISIBLE, main.findViewById<View>(it)!!.visibility) }
    }

    @Test
    fun cardsGenresCollectionAndMenuOpenTheirScreens() {
        user("Ann Lee", "no")
        val main = launch<MainActivity>()
        main.findViewById<RecyclerView>(R.id.recyclerViewFree)!!.getChildAt(0).performClick()
        val intro = nextStarted()!!
        assertEquals(NovelIntroActivity::class.java.name, intro.component!!.className)
        assertEquals("The Quiet Hours", intro.getStringExtra("bookTitle"))
        assertEquals("Mara Ellis", intro.getStringExtra("author"))
        assertEquals("https://books.example/the-quiet-hours", intro.getStringExtra("buyLink"))
        assertEquals("yes", intro.getStringExtra("free"))
        main.findViewById<RecyclerView>(R.id.recyclerViewNew)!!.getChildAt(0).performClick()
        // Cards in the new row carry no free extra.
        assertEquals(null, nextStarted()!!.getStringExtra("free"))
        assertEquals("Small Steps", tapAfterABookIsAdded(main, R.id.recyclerViewFree, "Small Steps").getStringExtra("bookTitle"))

        main.findViewById<RecyclerView>(R.id.recyclerViewGenres)!!.getChildAt(1).performClick()
        val genre = nextStarted()!!
        assertEquals(GenreActivity::class.java.name, genre.component!!.className)
        assertEquals("Self-Help", genre.getStringExtra("genre"))
        click(main, R.id.crdCollection)
        assertEquals("Summer Reads", nextStarted()!!.getStringExtra("collection"))
        click(main, R.id.btnViewAll)
        assertEquals(AllNovelsActivity::class.java.name, startedName())

        click(main, R.id.btnMore)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Fires the popup's item listener directly, as a tap on that menu item would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.menuAbout))
        waitFor("About") { startedName() == AboutActivity::class.java.name }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.menuRateUs))
        var rate: Intent? = null
        // nextStarted removes the intent it returns, so the first non-null one is kept for the
        // checks below.
        waitFor("the store page") { nextStarted()?.also { rate = it } != null }
        assertEquals(Intent.ACTION_VIEW, rate!!.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.lanrotix.rapidreads", rate!!.dataString)

        // The billing client never gets connected in these tests, so the feature check fails and
        // the toast shows.
        click(main, R.id.btnStartFreeTrial)
        assertEquals("Sorry, Subscription not Supported. Please Update Play Store", ShadowToast.getTextOfLatestToast())
    }
}
