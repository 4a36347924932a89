/*
 * Posts a high-importance notification with its title and text at once. If an image URL is given,
 * it then downloads the picture on a new thread and posts the same notification id again with the
 * picture as large icon and big picture. On Android O and later the channel is created on every
 * call before anything is posted.
 */
package app.selrivio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zhoubianderen.zbapp.R
import java.net.URL

/**
 * Posts the notifications Dart asks for; the same notifyId replaces the earlier one.
 */
object NotificationHelper {

    fun showNotification(
        context: Context,
        title: String,
        content: String,
        channelId: String,
        channelName: String,
        imageUrl: String?,
        notifyId: Int?,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(NotificationManager::class.java)
            manager?.createNotificationChannel(
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
        // A null notifyId maps to 0, so every call made without an id replaces the last such
        // notification.
        val id = notifyId ?: 0
        NotificationManagerCompat.from(context).notify(id, builder.build())
        if (imageUrl.isNullOrBlank()) return
        // The picture is fetched off the main thread; once it is there the notification is
        // posted again with it.
        Thread {
            val bitmap = try {
                // A failed download throws, and data that does not decode makes decodeStream
                // return null; the elvis covers both, ends the thread and leaves the text-only
                // notification in place.
                URL(imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            } ?: return@Thread
            // The builder from the first post is reused, so the second post keeps the title, text
            // and auto-cancel and only adds the picture.
            builder.setLargeIcon(bitmap)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
            NotificationManagerCompat.from(context).notify(id, builder.build())
        }.start()
    }
}
