/*
 * Builds the ongoing, low-importance notification for the call service, titled with the
 * call-in-progress string; tapping it opens MainActivity. builder makes sure the channel exists,
 * then returns a builder that other code in this module can build with its own title.
 */
package servicenotification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.bralezo.ardp.agent.MainActivity
import top.bralezo.ardp.agentstd.R

/** The call service's ongoing notification; it opens the app. */
object DefaultNotificationBuilder {
    const val CHANNEL = "rtc_service_channel"

    fun build(context: Context): Notification = builder(context, context.getString(R.string.call_in_progress)).build()

    internal fun builder(context: Context, title: String): NotificationCompat.Builder {
        // Creating a channel whose id already exists does not add a second channel, so this runs
        // on every build. On Android 8 and later a notification can only be posted to a channel
        // that exists.
        context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(CHANNEL, context.getString(R.string.call_service_channel_name), NotificationManager.IMPORTANCE_LOW)
        )
        // All these notifications share one PendingIntent because they use request code 0.
        // FLAG_IMMUTABLE is required from Android 12.
        return NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_name)
            .setContentTitle(title)
            .setOngoing(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 0, Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
    }
}
