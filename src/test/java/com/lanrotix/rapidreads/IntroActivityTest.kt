/*
 * Tests the app's first screen in three cases: a first launch with an empty Users node, returning
 * users routed by their Subscription value, and a failed place lookup. The first-launch test waits
 * for the lookup through the London proxy to fill Constants.CITY and lets the entry animation
 * finish. It then checks the name rules, and after Done it checks the saved name, the install mail
 * and the profile written for the device.
 */
package com.lanrotix.rapidreads

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest : AppTest() {

    @Test
    fun firstLaunchSavesTheNameMailsAndWritesTheProfile() {
        database()
        val activity = launch<IntroActivity>()
        // The place lookup goes through the proxy set up in AppTest and fills the city
        // asynchronously.
        waitFor("the place") { Constants.CITY == "London" }
        // Waits 2100 ms so the modal and loader can reach the end values checked below.
        idle(2100)
        assertEquals(0f, activity.findViewById<View>(R.id.layoutModal)!!.translationY)
        assertEquals(0f, activity.findViewById<View>(R.id.layoutIntroLoader)!!.alpha)

        val name = activity.findViewById<EditText>(R.id.editName)!!
        val go = activity.findViewById<View>(R.id.btnGo)!!
        go.performClick()
        assertEquals("Please enter your name to continue", name.error)
        name.setText("Al")
        go.performClick()
        assertEquals("Your name must consist of at least 3 characters", name.error)
        assertNull(nextStarted())

        name.setText("Ann Lee")
        // The keyboard's Done action has the same effect as the Go button.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals(FreeFullAccessActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("Ann Lee", read("Users/$DEVICE/Name"))
        waitFor("the new-install mail") { mails().any { "new-install" in it && "name: Ann Lee" in it } }
        waitFor("the profile") { read("Users/$DEVICE/Zip") != null }
        assertEquals("London", read("Users/$DEVICE/City"))
        assertEquals("United Kingdom", read("Users/$DEVICE/Country"))
        assertEquals(51.5142, read("Users/$DEVICE/Latitude"))
        assertEquals("no", read("Users/$DEVICE/Subscription"))
        assertTrue((read("Users/$DEVICE/InstallationDate") as String).isNotEmpty())
    }

    @Test
    fun returningReaderOpensHomeWithASubscriptionAndTheOfferWithout() {
        for ((subscription, screen) in listOf("yes" to MainActivity::class, "no" to FreeFullAccessActivity::class)) {
            // Each round gets a new file, so the second user() seeds a file the first round never
            // opened.
            System.setProperty(FirebaseDatabase.FILE_PROPERTY, folder.newFile().path)
            user("Ann Lee", subscription)
            launch<IntroActivity>()
            assertEquals(screen.java.name, nextStarted()!!.component!!.className)
        }
    }

    @Test
    fun failedLookupLeavesThePlaceAsItWas() {
        // Through this proxy the lookup leaves Constants unchanged, so the preset city must still
        // be there after 1500 ms.
        Network.use(Network.reserved)
        Constants.CITY = "Paris"
        user("Ann Lee", "yes")
        launch<IntroActivity>()
        idle(1500)
        assertEquals("Paris", Constants.CITY)
    }
}
