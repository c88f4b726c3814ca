package agent

import agentstatus.AppLog
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import com.bralezo.ardp.agent.guard.GuardService
import com.bralezo.wadb.Native
import com.bralezo.wadb.Pairer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import model.CommandType
import notification.SERVICE_CHANNEL
import top.bralezo.ardp.agentstd.R
import kotlin.time.Duration.Companion.seconds

/** How the guard service's link to its daemon stands. */
enum class ProxyState {
    UNINITIALIZED,
}

/**
 * Pairs this device's wireless debugging with the agent: it finds the pairing port that
 * "Pair device with pairing code" opens (advertised over mDNS as _adb-tls-pairing._tcp), asks
 * for the code in a notification, and hands code and port to the native pairer (libwadbjni).
 */
class PairAgent(private val service: Service, val scope: CoroutineScope) {
    companion object {
        const val SERVICE_TYPE = "_adb-tls-pairing._tcp"
        const val NOTIFICATION_ID = 5
        private const val TAG = "PairAgent"
        private var nativeReady = false
    }

    var discoverJob: Job? = null

    /** Waits for the pairing port, then posts the notification that asks for the code. */
    suspend fun discoverPairingPort() {
        val nsd = service.getSystemService(NsdManager::class.java)
        val found = CompletableDeferred<NsdServiceInfo>()
        val listener = object : NsdManager.DiscoveryListener {
            override fun onDiscoveryStarted(serviceType: String) = AppLog.logDebug(TAG, "discovery started")
            override fun onDiscoveryStopped(serviceType: String) = AppLog.logDebug(TAG, "discovery stopped")
            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
                found.completeExceptionally(IllegalStateException("discovery failed: $errorCode"))
            }
            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) = Unit
            override fun onServiceLost(serviceInfo: NsdServiceInfo) = Unit
            override fun onServiceFound(serviceInfo: NsdServiceInfo) {
                @Suppress("DEPRECATION")
                nsd.resolveService(serviceInfo, object : NsdManager.ResolveListener {
                    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) =
                        AppLog.logWarning(TAG, "resolve ${serviceInfo.serviceName} failed: $errorCode")
                    override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                        found.complete(serviceInfo)
                    }
                })
            }
        }
        nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, listener)
        try {
            @Suppress("DEPRECATION")
            val port = found.await().port
            AppLog.logInfo(TAG, "pairing port $port")
            showCodeInput(port)
        } finally {
            nsd.stopServiceDiscovery(listener)
        }
    }

    /** Pairs with the code typed for [port]; asks again when it did not pair. */
    suspend fun input(code: CharSequence?, port: Int) {
        if (code.isNullOrEmpty() || port == 0) return AppLog.logWarning(TAG, "no code or port")
        val error = withContext(Dispatchers.IO) {
            if (!nativeReady) {
                Native.initialize(3)
                nativeReady = true
            }
            val result = CompletableDeferred<Int>()
            val pairer = object : Pairer() {
                override fun onpair(error: Int, pubkey: String?) {
                    result.complete(error)
                }
            }
            try {
                pairer.pair("127.0.0.1", port.toString(), code.toString(), Build.MODEL, "ardp")
                withTimeoutOrNull(30.seconds) { result.await() } ?: -1
            } catch (e: Exception) {
                AppLog.logWarning(TAG, "pair failed: $e")
                -1
            } finally {
                pairer.close()
            }
        }
        AppLog.logInfo(TAG, "pair result: $error")
        if (error == 0) NotificationManagerCompat.from(service).cancel(NOTIFICATION_ID) else showCodeInput(port)
    }

    private fun showCodeInput(port: Int) {
        val intent = GuardService.createIntent(service)
            .putExtra("top.bralezo.ardp.agentstd.EXTRA_COMMAND_TYPE", CommandType.PAIRING_NOTIFICATION_INPUT)
            .putExtra("top.bralezo.ardp.agentstd.EXTRA_PAIR_PORT", port)
        // Mutable, so that the typed code can be added to it.
        val pending = PendingIntent.getService(
            service, port, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val remoteInput = RemoteInput.Builder("pair_key_text_input")
            .setLabel(service.getString(R.string.pairing_code))
            .build()
        val action = NotificationCompat.Action.Builder(R.drawable.ic_icon_mono, service.getString(R.string.pairing_action), pending)
            .addRemoteInput(remoteInput)
            .build()
        val notification = NotificationCompat.Builder(service, SERVICE_CHANNEL)
            .setSmallIcon(R.drawable.ic_icon_mono)
            .setContentTitle(service.getString(R.string.pairing_title))
            .addAction(action)
            .build()
        try {
            NotificationManagerCompat.from(service).notify(NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            AppLog.logWarning(TAG, "no notification permission: $e")
        }
    }
}
