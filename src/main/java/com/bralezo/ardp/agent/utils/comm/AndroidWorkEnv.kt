package com.bralezo.ardp.agent.utils.comm

import agent.netwait.WorkerConfig
import agent.netwait.WorkerLauncher
import agent.netwait.startRtcSession
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.call.notify.JsonHolder
import app.http.sendHttp
import kotlinx.coroutines.CancellationException

/** The WorkManager workers of [WorkerLauncher]; they hand their result back through its static fields. */
class AndroidWorkEnv {
    /** Opens the websocket of input "fullUrl" with the "headers" (a JSON object). */
    class ConnectWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
        override suspend fun doWork(): Result = try {
            val headers = JsonHolder.json.decodeFromString<Map<String, String>>(inputData.getString("headers") ?: "{}")
            WorkerLauncher.connectResult = startRtcSession(inputData.getString("fullUrl")!!, headers)
            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            WorkerLauncher.connectError = e
            Result.failure()
        }
    }

    /** Sends the request of input "config" (a [WorkerConfig] as JSON). */
    class HttpWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
        override suspend fun doWork(): Result = try {
            WorkerLauncher.httpResult = sendHttp(JsonHolder.json.decodeFromString(WorkerConfig.serializer(), inputData.getString("config")!!))
            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            WorkerLauncher.httpError = e
            Result.failure()
        }
    }
}
