/*
 * Starts ForeService with work_mode addon and checks the foreground notification it posts: id 1,
 * channel daemon_service_channel, text naming the mode, and the addon icon.
 */
package com.bralezo.ardp.appdaemon

import android.content.Intent
import androidx.core.app.NotificationCompat
import com.bralezo.ardp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForeServiceTest {
    @Test
    fun foregroundNotificationNamesTheMode() {
        // get() returns the service instance, whose shadow records the last foreground
        // notification and its id.
        val service = Robolectric.buildService(ForeService::class.java, Intent().putExtra("work_mode", "addon"))
            .create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(1, shadowOf(service).lastForegroundNotificationId)
        assertEquals("daemon_service_channel", notification.channelId)
        assertEquals("Working in addon mode", notification.extras.getString(NotificationCompat.EXTRA_TEXT))
        assertEquals(R.drawable.fore_icon_addon, notification.smallIcon.resId)
    }
}
