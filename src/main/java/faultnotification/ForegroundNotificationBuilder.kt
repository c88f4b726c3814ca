package faultnotification

import android.app.Notification
import android.content.Context
import servicenotification.DefaultNotificationBuilder

/** The call service's notification after a fault: [title], with [text] when given. */
object ForegroundNotificationBuilder {
    fun build(context: Context, title: String, text: String?): Notification =
        DefaultNotificationBuilder.builder(context, title).setContentText(text).build()
}
