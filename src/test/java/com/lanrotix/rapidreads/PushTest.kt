package com.lanrotix.rapidreads

import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {

    @Test
    fun messageIsPostedOnHomesChannelAndOpensHome() {
        user("Ann Lee", "yes")
        launch<MainActivity>()
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New this week")
            putString("gcm.n.body", "Deep Currents is out")
        }))
        val manager = app.getSystemService(NotificationManager::class.java)!!
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("New this week", shadowOf(notification).contentTitle)
        assertEquals("Deep Currents is out", shadowOf(notification).contentText)
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        assertEquals(R.drawable.ic_notification, notification.smallIcon.resId)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        service.onNewToken("token-1")
        assertTrue(ShadowLog.getLogsForTag("ActivityMain").any { it.msg == "Refreshed token: token-1" })
    }
}
