/*
 * Runs a foreground service whose only work is to hold an ongoing notification. Each start command
 * makes sure the channel exists on Android O and later, builds the notification from the intent's
 * text or a default, and calls startForeground. onDestroy removes the notification.
 */
package io.flutter.face

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.zhoubianderen.zbapp.R

/**
 * Keeps the app in the foreground during a call, showing the "rtc_content" text; stopService
 * ends it and takes its notification away.
 */
class RTCForegroundService : Service() {

    /**
     * Binding returns null, so the service is used only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not add a second channel, so repeating
            // this on every start is fine.
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.rtc_channel_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // A null intent or a missing extra falls back to the default text.
        val text = intent?.getStringExtra("rtc_content") ?: getString(R.string.rtc_content_default)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(text)
            .setOngoing(true)
            .build()
        // Every start reuses NOTIFICATION_ID, so a new text replaces the notification already
        // shown instead of adding another.
        startForeground(NOTIFICATION_ID, notification)
        // If the process is killed, the system does not recreate the service.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL_ID = "rtc_foreground"
        private const val NOTIFICATION_ID = 1001
    }
}
