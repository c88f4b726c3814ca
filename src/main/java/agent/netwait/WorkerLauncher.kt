/*
 * Delays a device-channel connect or an HTTP call by a given duration and then runs it, either in
 * this process or as a WorkManager one-time job. The direct path first waits for an active
 * network, counts that wait against the delay, and holds a partial wakelock while it sleeps out
 * the remainder. The worker path enqueues a job with the full delay as its initial delay and
 * watches its WorkInfo until the job finishes. It then reads the outcome from the companion fields
 * and clears them after each run, whether it succeeded, failed or was cancelled.
 */
package agent.netwait

import agentstatus.TaskException
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.call.notify.JsonHolder
import app.http.HttpResult
import app.socket.DeviceMessageChannel
import com.bralezo.ardp.agent.utils.comm.AndroidWorkEnv
import app.http.sendHttp
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import org.slf4j.LoggerFactory
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * The mode is fixed at construction by useConnectWorker; execute and executeHttp both branch on
 * it.
 */
class WorkerLauncher(
    val application: Application,
    val useConnectWorker: Boolean
) {
    companion object {
        // Results and errors are handed over by the workers through these fields
        @JvmField
        var connectResult: DeviceMessageChannel? = null

        @JvmField
        var connectError: Exception? = null

        @JvmField
        var httpResult: HttpResult? = null

        @JvmField
        var httpError: Exception? = null

        /**
         * A fixed pool of four threads; runWithWakeLock runs startRtcSession on it instead of the
         * caller's dispatcher.
         */
        @JvmField
        val ioDispatcher = Executors.newFixedThreadPool(4).asCoroutineDispatcher()
    }

    /**
     * The timeout is a total delay measured from entry, and the network wait uses up part of it.
     * For example, a timeout of 10 s with a network appearing after 3 s leaves 7 s of wakelock
     * plus delay. If the network takes 12 s, the connect starts at once. The network wait itself
     * has no bound.
     */
    suspend fun runWithWakeLock(
        fullUrl: String,
        headers: Map<String, String>,
        timeout: Duration
    ): DeviceMessageChannel {
        // Taken before the network wait so that the time spent waiting is subtracted from the
        // delay.
        val now = SystemClock.elapsedRealtime()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            awaitNetworkBroadcast()
        } else {
            awaitNetworkCallback()
        }
        val waitTimeMs = now + timeout.inWholeMilliseconds - SystemClock.elapsedRealtime()
        // Clamps an overrun delay to zero, so a late network never yields a negative wait.
        val waitTime = (if (waitTimeMs > 0) waitTimeMs else 0L).milliseconds
        var wakeLock: PowerManager.WakeLock? = null
        try {
            // Hold a wakelock while waiting out the rest of the delay
            if (waitTime > 1.seconds) {
                val pm = application.getSystemService(Context.POWER_SERVICE) as PowerManager
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "app:AndroidWorkEnv")
                // The lock's own timeout is the wait plus 1000 ms, so it outlives the delay but
                // still expires by itself.
                wakeLock.acquire(waitTime.inWholeMilliseconds + 1000)

                LoggerFactory.getLogger("AndroidWorkEnv").info("hold wakelock for $waitTime")
                delay(waitTime)
            }

            return withContext(ioDispatcher) {
                startRtcSession(fullUrl, headers)
            }
        } finally {
            // Runs on every exit, including cancellation during delay, and releases only a lock
            // that was actually acquired.
            wakeLock?.let {
                it.release()
                LoggerFactory.getLogger("AndroidWorkEnv").info("release wakelock")
            }
        }
    }

    /**
     * Both paths produce a channel, and start() is called on it here, so every caller receives a
     * channel that has already been started.
     */
    suspend fun execute(
        fullUrl: String,
        headers: Map<String, String>,
        timeout: Duration
    ): DeviceMessageChannel {
        val result = if (!useConnectWorker) {
            runWithWakeLock(fullUrl, headers, timeout)
        } else {
            runConnectWorker(fullUrl, headers, timeout)
        }

        result.start()

        return result
    }

    /**
     * Chooses the HTTP path with the same flag that execute uses.
     */
    suspend fun executeHttp(
        config: WorkerConfig,
        timeout: Duration
    ): HttpResult {
        return if (useConnectWorker)
            runHttpWorker(config, timeout)
        else
            runHttpDirect(config, timeout)
    }

    /**
     * Uses the same timing rules as runWithWakeLock, but sendHttp runs in the caller's context
     * rather than on ioDispatcher.
     */
    suspend fun runHttpDirect(
        config: WorkerConfig,
        timeout: Duration
    ): HttpResult {
        val now = SystemClock.elapsedRealtime()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            awaitNetworkBroadcast()
        } else {
            awaitNetworkCallback()
        }
        val waitTimeMs = now + timeout.inWholeMilliseconds - SystemClock.elapsedRealtime()
        val waitTime = (if (waitTimeMs > 0) waitTimeMs else 0L).milliseconds
        var wakeLock: PowerManager.WakeLock? = null
        try {
            // Hold a wakelock while waiting out the rest of the delay
            if (waitTime > 1.seconds) {
                val pm = application.getSystemService(Context.POWER_SERVICE) as PowerManager
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "app:AndroidWorkEnv")
                wakeLock.acquire(waitTime.inWholeMilliseconds + 1000)

                LoggerFactory.getLogger("AndroidWorkEnv").info("hold wakelock for $waitTime")
                delay(waitTime)
            }

            return sendHttp(config)
        } finally {
            wakeLock?.let {
                it.release()
                LoggerFactory.getLogger("AndroidWorkEnv").info("release wakelock")
            }
        }
    }

    /**
     * Passes the config to HttpWorker as JSON under the key "config". WorkManager applies the
     * whole timeout as an initial delay counted from enqueue, and this path does no network wait
     * of its own.
     */
    suspend fun runHttpWorker(
        config: WorkerConfig,
        timeout: Duration
    ): HttpResult {
        val configJson = JsonHolder.json.encodeToString(WorkerConfig.serializer(), config)

        val workRequest = OneTimeWorkRequestBuilder<AndroidWorkEnv.HttpWorker>()
            .setInitialDelay(timeout.inWholeMilliseconds, TimeUnit.MILLISECONDS)
            .setInputData(workDataOf("config" to configJson))
            .build()

        val wm = WorkManager.getInstance(application)
        wm.enqueue(workRequest)
        try {
            try {
                // Skips null infos and non-final states; the first SUCCEEDED, FAILED or CANCELLED
                // state ends the wait.
                val info = wm.getWorkInfoByIdFlow(workRequest.id).first { it?.state?.isFinished == true }
                if (info?.state != WorkInfo.State.SUCCEEDED) {
                    // Prefers the worker's own error and falls back to a plain TaskException when
                    // none was stored.
                    throw httpError ?: TaskException()
                }
                return httpResult!!
            } catch (e: CancellationException) {
                val id = workRequest.id
                wm.cancelWorkById(id)
                LoggerFactory.getLogger("AndroidWorkEnv").info("worker $id cancelled by caller")
                // Wait until the cancelled worker has finished; the caller is already cancelled, so
                // the wait runs NonCancellable, as in runConnectWorker.
                try {
                    // Without NonCancellable, first would throw at once because the calling
                    // coroutine is already cancelled.
                    withContext(NonCancellable) { wm.getWorkInfoByIdFlow(id).first { it?.state?.isFinished == true } }
                } catch (ex: Exception) {
                    LoggerFactory.getLogger("AndroidWorkEnv")
                        .info("worker ${workRequest.id} caught new exception when CancellationException: $ex")
                } finally {
                    LoggerFactory.getLogger("AndroidWorkEnv")
                        .info("worker ${workRequest.id} completed when CancellationException")
                }
                // Rethrows the original exception so that cancellation keeps propagating to the
                // caller.
                throw e
            }
        } finally {
            // Clears the fields on every exit so that the next run cannot pick up this run's
            // result or error.
            httpResult = null
            httpError = null
        }
    }

    suspend fun runConnectWorker(
        fullUrl: String,
        headers: Map<String, String>,
        timeout: Duration
    ): DeviceMessageChannel {
        // Encodes the headers map as a JSON string because WorkManager Data carries only primitive
        // values and strings.
        val headersJson = JsonHolder.json.encodeToString(headers)

        val workRequest = OneTimeWorkRequestBuilder<AndroidWorkEnv.ConnectWorker>()
            .setInitialDelay(timeout.inWholeMilliseconds, TimeUnit.MILLISECONDS)
            .setInputData(workDataOf("fullUrl" to fullUrl, "headers" to headersJson))
            .build()

        val wm = WorkManager.getInstance(application)
        wm.enqueue(workRequest)
        try {
            try {
                val info = wm.getWorkInfoByIdFlow(workRequest.id).first { it?.state?.isFinished == true }
                if (info?.state != WorkInfo.State.SUCCEEDED) {
                    // A job that failed or was cancelled surfaces the worker's connectError, or a
                    // TaskException when none was stored.
                    throw connectError ?: TaskException()
                }
                return connectResult!!
            } catch (e: CancellationException) {
                // Cancels the queued or running job before waiting on it; the wait below ends once
                // that job reaches a final state.
                wm.cancelWorkById(workRequest.id)
                LoggerFactory.getLogger("AndroidWorkEnv").info("worker ${workRequest.id} cancelled by caller")
                withContext(NonCancellable) {
                    wm.getWorkInfoByIdFlow(workRequest.id).first { it?.state?.isFinished == true }
                    // A channel the worker opened all the same goes to nobody: close it.
                    connectResult?.close()
                }
                throw e
            }
        } finally {
            // Reset in finally, after the cancellation branch has had its chance to close the
            // channel.
            connectResult = null
            connectError = null
        }
    }

    /**
     * Used below Android Q. It returns immediately if a network is already active; otherwise it
     * suspends until a CONNECTIVITY_CHANGE broadcast arrives, and any broadcast on that action
     * ends the wait.
     */
    suspend fun awaitNetworkBroadcast() {
        val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (cm.activeNetwork != null) return

        LoggerFactory.getLogger("AndroidWorkEnv")
            .warn("no active network found, register network broadcast receiver")
        val networkFound = CompletableDeferred<Unit>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                networkFound.complete(Unit)
            }
        }
        application.registerReceiver(receiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        try {
            // Checks again after registering, because a network that appeared between the first
            // check and registration would never trigger the receiver.
            if (cm.activeNetwork != null) {
                LoggerFactory.getLogger("AndroidWorkEnv").warn("found active network before notified")
                return
            }
            networkFound.await()
            LoggerFactory.getLogger("AndroidWorkEnv").warn("found active network after notified")
        } finally {
            // Unregisters on all exits, including the early return and cancellation of await.
            application.unregisterReceiver(receiver)
        }
    }

    /**
     * Used from Android Q onward. It returns immediately if a network is already active; otherwise
     * it registers a default-network callback whose onAvailable ends the wait.
     */
    suspend fun awaitNetworkCallback() {
        val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (cm.activeNetwork != null) return

        LoggerFactory.getLogger("AndroidWorkEnv").warn("no active network found, register network callback")
        val networkFound = CompletableDeferred<Unit>()
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                networkFound.complete(Unit)
            }
        }
        cm.registerDefaultNetworkCallback(callback)
        try {
            // Closes the same race as in awaitNetworkBroadcast, where a network could become
            // active just before the callback was registered.
            if (cm.activeNetwork != null) {
                LoggerFactory.getLogger("AndroidWorkEnv").warn("found active network before callback")
                return
            }
            networkFound.await()
            LoggerFactory.getLogger("AndroidWorkEnv").warn("found active network after callback")
        } finally {
            // Runs on all exits so that the callback never stays registered after this method
            // returns or is cancelled.
            cm.unregisterNetworkCallback(callback)
        }
    }
}
