package com.bralezo.ardp.daemon

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.bralezo.ardp.R
import services.daemonService

/** The helper app's process: hands its context to the daemon and creates its notification channel. */
class DaemonApp : Application() {
    override fun onCreate() {
        super.onCreate()
        daemonService.context = this
        // ForeService posts on this channel, and TriggerActivity checks it before it reports the
        // notification permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "daemon_service_channel",
                getString(R.string.daemon_service_channel),
                NotificationManager.IMPORTANCE_LOW
            )
            getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
        }
    }
}
