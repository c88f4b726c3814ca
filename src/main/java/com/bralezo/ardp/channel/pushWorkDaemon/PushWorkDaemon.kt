/*
 * Defines a WorkManager coroutine worker that completes a shared static CompletableDeferred each
 * time it runs, so code awaiting it is woken as a heartbeat. A cancellation is wrapped in
 * TaskException before being passed on, and the worker reports success either way.
 */
package com.bralezo.ardp.channel.pushWorkDaemon

import agentstatus.AppLog
import agentstatus.TaskException
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred

class PushWorkDaemon {
    // 保活心跳定时器
    class HeartbeatTimerWorker(appContext: Context, params: WorkerParameters): CoroutineWorker(appContext.applicationContext, params) {
        companion object {
            /**
             * This field is shared by every worker instance and must be assigned before the worker
             * runs.
             */
            @JvmField
            var resultSink: CompletableDeferred<Unit>? = null
        }

        override suspend fun doWork(): Result {
            try {
                try {
                    AppLog.logVerbose("PushWorkDaemon", "doWork start")
                    // A deferred that has already completed ignores this call, so the sink must be
                    // replaced before the next run can signal.
                    resultSink!!.complete(Unit)
                } catch (ex: CancellationException) {
                    resultSink!!.completeExceptionally(TaskException(ex))
                } catch (ex: Exception) {
                    resultSink!!.completeExceptionally(ex)
                }
            } finally {
                AppLog.logVerbose("PushWorkDaemon", "doWork end")
            }
            return Result.success()
        }
    }
}
