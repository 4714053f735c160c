/*
 * Registers the app's default notification channel, named after the app and set to high
 * importance, on Android O and later.
 */
package notify.channel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.mbusa.memedia.android.R

/**
 * Initialization class for notification channels.
 */
class NotificationChannelSetup {

    /**
     * Creates a new notification channel.
     *
     * @param context The application's context.
     */
    fun createNotificationChannel(context: Context) {
        // Notification channels exist only from API 26, so older versions skip this and need no
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.app_name)
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            // The call is skipped when the system service lookup returns null.
            notificationManager?.createNotificationChannel(
                NotificationChannel(
                    context.getString(R.string.default_notification_channel_id),
                    name,
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
    }
}
