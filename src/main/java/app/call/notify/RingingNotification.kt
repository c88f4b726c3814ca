/*
 * Posts a high-importance call notification whose tap and full-screen intents open the ringing
 * screen for a call, and also starts that screen directly. The call number's hashCode is both the
 * notification id and the PendingIntent request code. That shared id is how cancelRinging finds
 * the same notification later.
 */
package app.call.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bralezo.ardp.agent.RingingActivity
import top.bralezo.ardp.agentstd.R

/** The notification of an incoming call: who calls, opening the ringing screen. */
class RingingNotification(val context: Context, val alias: String, val cno: String, val incomingAt: Long)

private const val CHANNEL = "call_channel"

/** Shows the ringing notification, with the ringing screen as its full-screen intent. */
fun postOnNewCall(context: Context, n: RingingNotification) {
    val nm = context.getSystemService(NotificationManager::class.java)!!
    // The channel is created on each post. For a channel id that already exists, the system keeps
    // the importance the channel already has.
    nm.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.call_channel_name), NotificationManager.IMPORTANCE_HIGH))
    val intent = RingingActivity.intent(context, n.cno, n.alias)
    // FLAG_UPDATE_CURRENT refreshes the extras of an earlier PendingIntent for the same call, and
    // FLAG_IMMUTABLE keeps other apps from filling it in.
    val pending = PendingIntent.getActivity(context, n.cno.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    val notification = NotificationCompat.Builder(context, CHANNEL)
        .setSmallIcon(R.drawable.ic_stat_name)
        .setContentTitle(context.getString(R.string.ringing_title, n.alias))
        .setCategory(NotificationCompat.CATEGORY_CALL)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setContentIntent(pending)
        .setFullScreenIntent(pending, true)
        .setWhen(n.incomingAt)
        .build()
    nm.notify(n.cno.hashCode(), notification)
    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Takes the ringing notification of call [cno] away. */
fun cancelRinging(context: Context, cno: String) {
    NotificationManagerCompat.from(context).cancel(cno.hashCode())
}
