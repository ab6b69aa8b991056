/*
 * Shows each incoming push message as a system notification that opens MainActivity, then logs the
 * sender, title, body and any data payload. onMessageReceived passes the notification title and
 * body to buildNotification first and only logs afterwards. onNewToken only logs the refreshed
 * registration token.
 */
package com.lanrotix.rapidreads

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private lateinit var broadcaster: LocalBroadcastManager
    private var processLater = false

    companion object {
        private const val TAG = "ActivityMain"
    }

    override fun onCreate() {
        broadcaster = LocalBroadcastManager.getInstance(this)
    }
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Called even when the message has no notification payload, in which case both title and
        // body are null and the notification is posted without text.
        buildNotification(remoteMessage.notification?.title, remoteMessage.notification?.body)

        Log.d(TAG, "Notification received in foreground")

        Log.d(TAG, "From: ${remoteMessage.from}")

        Log.d(TAG, "Title: ${remoteMessage.notification?.title}")
        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Body: ${it.body}")
        }

        // Check if message contains a data payload.
        val data: Map<String, String> = remoteMessage.data
        if (data.isNotEmpty()) {
            Log.d(TAG, "Data: ${remoteMessage.data}")
        }
    }

    private fun buildNotification(title: String?, body: String?) {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP brings an existing MainActivity in the task to the front and closes the
        // activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once, so a
        // tap on the notification uses it up.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)


        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The channel id comes from a string resource; on Android 8 and later a channel with that
        // id must already be registered for the notification to appear.
        val notificationBuilder = NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(getResources().getColor(R.color.colorBlackRussian))
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The fixed id 0 means each new message replaces the notification already shown rather
        // than adding another one, and setAutoCancel removes it once it is tapped.
        notificationManager.notify(0, notificationBuilder.build())
    }



}
