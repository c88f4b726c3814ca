package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.bralezo.ardp.agent.MainActivity
import top.bralezo.ardp.agentstd.R

/** The channel of the agent's service notifications (daemon link, guard mode, pairing). */
const val SERVICE_CHANNEL = "SERVICE_CHANNEL"

/** The channel of the notification that the daemon's wake-up shows. */
const val DAEMON_SERVICE_CHANNEL = "daemon_service_channel"

/** Makes the channels that the services post to; making one again only renames it. */
fun createNotificationChannels(context: Context) {
    val manager = context.getSystemService(NotificationManager::class.java)
    manager.createNotificationChannel(
        NotificationChannel(SERVICE_CHANNEL, context.getString(R.string.service_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
    )
    manager.createNotificationChannel(
        NotificationChannel(DAEMON_SERVICE_CHANNEL, context.getString(R.string.daemon_channel_name), NotificationManager.IMPORTANCE_LOW)
    )
}

/** A service's foreground notification with [text]; a tap opens [contentIntent] or else the main screen. */
fun createForegroundNotification(context: Context, text: String, contentIntent: PendingIntent?): Notification =
    NotificationCompat.Builder(context, SERVICE_CHANNEL)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setSmallIcon(R.drawable.ic_icon_mono)
        .setContentTitle(text)
        .setContentIntent(
            contentIntent ?: PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        .build()
