/*
 * Receives Firebase Cloud Messaging callbacks and, through helpers injected by Koin, saves new
 * tokens and turns incoming data messages into local notifications. A new token is first written
 * to preferences, and FCMSyncData.fetchToken then reads it from there to upload it. For an
 * incoming message, its data map is turned into a Notification. The Notification's type picks
 * which activity the notification's intent opens, and under which extra name the id is passed.
 */
package com.mitero.roov.firebase

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.mitero.roov.activity.MainActivity
import com.mitero.roov.activity.NewsActivity
import com.mitero.roov.activity.PodcastActivity
import com.mitero.roov.activity.RadioPlayerActivity
import com.mitero.roov.activity.SpiritualActivity
import com.mitero.roov.helper.NotificationHelper
import com.mitero.roov.helper.extension.log
import com.mitero.roov.model.Notification
import com.mitero.roov.model.local.PrefHelper
import org.koin.android.ext.android.inject

class RoovFirebaseMessagingService : FirebaseMessagingService() {
    private val notificationHelper: NotificationHelper by inject()
    private val prefHelper: PrefHelper by inject()

    private val fcmSyncData: FCMSyncData by inject()

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        RoovFirebaseMessagingService::class.java.simpleName.log("Refreshed Token")

        // this has been saved in preference (prefHelper)
        prefHelper.savePreferences("firebase-token", newToken)

        // This must run after the save because fetchToken reads the token from preferences; if the
        // sync flag is already true, the new token is not posted from here.
        fcmSyncData.fetchToken()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Only the data map is read; the message's notification part is not used here.
        val remoteMessageData = remoteMessage.data
        val notification = getNotification(remoteMessageData)

        val intent = getIntent(notification)
        notificationHelper.showNotification(
            notificationHelper.getUniqueNotifId(),
            notificationHelper.getUniqueNotifId(),
            notification,
            intent
        )
    }

    private fun getNotification(payload: Map<String, String>): Notification {
        // A missing id gives 0, but an id that is not numeric makes toInt throw
        // NumberFormatException; any other missing field becomes an empty string.
        val id = payload["id"]?.toInt() ?: 0
        val title = payload["title"] ?: ""
        val body = payload["body"] ?: ""
        val type = payload["type"] ?: ""
        val image = payload["image"] ?: ""
        return Notification(id, title, body, type, image)
    }

    private fun getIntent(notification: Notification): Intent {
        // Each type puts the same id under its own extra name; for example, type "podcast" with id
        // "12" opens PodcastActivity with "podcast-id" set to 12.
        return when (notification.type) {
            "news" -> {
                Intent(this, NewsActivity::class.java).apply {
                    putExtra("newsId", notification.id)
                }
            }
            "spiritual" -> {
                Intent(this, SpiritualActivity::class.java).apply {
                    putExtra("categoryId", notification.id)
                }
            }
            "podcast" -> {
                Intent(this, PodcastActivity::class.java).apply {
                    putExtra("podcast-id", notification.id)
                }
            }
            "radio" -> {
                Intent(this, RadioPlayerActivity::class.java).apply {
                    putExtra("category-id", notification.id)
                }
            }
            else ->
                Intent(applicationContext, MainActivity::class.java).apply {
                    // Any other type, including an empty or missing one, opens MainActivity with
                    // page 0 and ignores the id.
                    putExtra("mainPage", 0)
                }
        }
    }
}
