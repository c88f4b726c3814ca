package compat

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo
import androidx.core.app.ServiceCompat

/** Puts the wake-up service in the foreground with its type, as API 34 wants. */
object ForegroundStarter {
    fun startForeground(service: Service, notification: Notification) {
        ServiceCompat.startForeground(service, 4, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE)
    }
}
