/*
 * Runs a foreground service that shows a notification for the work mode named in the start intent.
 * Only the first onStartCommand on an instance builds the notification and enters the foreground.
 * Binding is not offered, since onBind returns null.
 */
package com.bralezo.ardp.appdaemon

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.bralezo.ardp.R
import util.NetworkUtils

class ForeService : Service() {
    var started = false

    override fun onBind(intent: Intent?): IBinder? {
        Log.i("DaemonForeService", "onBind called")
        return null
    }

    override fun onCreate() {
        Log.i("DaemonForeService", "onCreate called")
        super.onCreate()
    }

    override fun onDestroy() {
        Log.i("DaemonForeService", "onDestroy called")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Log.i("DaemonForeService", "onStartCommand called")
        // Repeat starts on this instance skip the setup below, and a new instance starts with the
        // flag false.
        if (started)
            return START_NOT_STICKY
        started = true
        //check work mode
        val workMode = intent.getStringExtra("work_mode")
        // Any value other than "addon", including a missing extra, picks the second mode label
        // here and the server icon below.
        val workModeStr = if (workMode == "addon")
            getString(R.string.work_mode1)
        else
            getString(R.string.work_mode2)
        // 将ForeService设置为前台服务，并将其与通知关联
        val channel = "daemon_service_channel"
        val iconRes = if (workMode == "addon")
            R.drawable.fore_icon_addon
        else
            R.drawable.fore_icon_server

        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, channel).apply {
            setSmallIcon(iconRes)
            setContentText(getString(R.string.work_notification, workModeStr))
        }

        val notification = notificationBuilder.build()
        // On API 34 and above, entering the foreground is handed to NetworkUtils; below it, the
        // service uses notification id 1 directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            NetworkUtils.startForeground(this, notification)
        }
        else {
            startForeground(1, notification)
        }
        return START_NOT_STICKY
    }
}
