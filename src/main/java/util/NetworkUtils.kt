package util

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo
import androidx.core.app.ServiceCompat

/** Foreground starts from Android 14 on, where a service must name its type. */
object NetworkUtils {
    /** Puts [service] in the foreground with [notification] as id 1, typed as a connected-device service. */
    @JvmStatic
    fun startForeground(service: Service, notification: Notification) {
        ServiceCompat.startForeground(service, 1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE)
    }
}
