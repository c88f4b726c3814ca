package foregroundservice

import android.app.Notification
import android.app.Service
import androidx.core.app.ServiceCompat

/** Puts a service in the foreground with its notification and foreground service type. */
object ForegroundStarter {
    /** The call service's notification id; Android requires a non-zero one. */
    const val NOTIFICATION_ID = 2

    fun start(service: Service, notification: Notification, serviceType: Int) {
        ServiceCompat.startForeground(service, NOTIFICATION_ID, notification, serviceType)
    }
}
