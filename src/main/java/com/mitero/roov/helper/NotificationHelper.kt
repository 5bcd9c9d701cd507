/*
 * Posts notifications that open an activity when tapped. Constructing the helper creates the
 * channel the builder targets, so the channel exists before the first notify on Android 8 and
 * later. showNotification fills one lazily built builder with title, text and a PendingIntent,
 * optionally fetches an image into a big-picture style, and posts under the given id. The builder
 * is reused, so every call sets its fields on the same instance.
 */
package com.mitero.roov.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.mitero.roov.R
import com.mitero.roov.helper.extension.log
import com.mitero.roov.model.Notification
import java.io.IOException
import java.net.URL

class NotificationHelper(private val context: Context) {

    companion object {
        const val CHANNEL_NAME = "Roov"
        const val CHANNEL_ID = "mnc_roov_channel_dev"
    }

    private val notificationManager by lazy { NotificationManagerCompat.from(context) }

    private val notificationBuilder by lazy {
        NotificationCompat.Builder(context, CHANNEL_ID).apply {
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            setVibrate(longArrayOf(100, 300, 500))
        }
    }

    init {
        createNotificationChannel()
    }

    /**
     * Truncates the current time in milliseconds to its low 32 bits; both the id and the request
     * code use it as their default.
     */
    fun getUniqueNotifId(): Int = System.currentTimeMillis().toInt()

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26, so older versions skip channel creation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH))
        } catch (e: Exception) {
            NotificationHelper::class.java.simpleName.log("NotificationError: $e")
        }

    }

    fun showNotification(notificationId: Int = getUniqueNotifId(), requestCode: Int = getUniqueNotifId(), notification: Notification, intentToLaunchClick: Intent) {
        // A distinct requestCode keeps each PendingIntent separate, FLAG_UPDATE_CURRENT replaces
        // the extras on a matching one, and FLAG_IMMUTABLE stops the receiver from altering the
        // intent.
        val pendingIntent = PendingIntent.getActivity(context, requestCode, intentToLaunchClick, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        notificationBuilder
            .setSmallIcon(R.drawable.ic_logo_pn)
            .setContentTitle(notification.title)
            .setTicker(notification.message)
            .setContentText(notification.message)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)

        // If the download or decode fails, the error is logged and the notification is still
        // posted, just without the image style.
        if (notification.image.isNotEmpty()) {
            try {
                val bitmap = getBitmapFromUrl(notification.image)
                notificationBuilder.setStyle(getStyleNotification(notification.message, bitmap))
            } catch (e: Exception) {
                NotificationHelper::class.java.simpleName.log("NotificationError: $e")
            }
        }

        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    @Throws(IOException::class)
    private fun getBitmapFromUrl(imageUrl: String): Bitmap {
        return BitmapFactory.decodeStream(URL(imageUrl).openConnection().getInputStream())
    }

    /**
     * decodeStream returns null for data it cannot decode, and in that case the notification
     * expands to show the message text instead.
     */
    private fun getStyleNotification(message: String, bitmap: Bitmap?): NotificationCompat.Style {
        return if (bitmap != null) {
            NotificationCompat.BigPictureStyle().bigPicture(bitmap)
        } else {
            NotificationCompat.BigTextStyle().bigText(message)
        }
    }

}
