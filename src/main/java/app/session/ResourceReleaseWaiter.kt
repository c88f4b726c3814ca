package app.session

import agentstatus.AppLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

internal class ResourceReleaseWaiter(
    private val manager: SessionManager
) {

    companion object {
        suspend fun indicateState(
            active: Ref.BooleanRef,
            manager: SessionManager
        ) {
            val state = manager.stateFlow
            val capture = manager.captureState
            // Stays true while the loop flag is set or either flow still holds a value; only all
            // three clear ends the wait.
            active.element = manager.loopState.value || state.value != null || capture.value != null

            AppLog.logDebug(
                "RtcController",
                "indicate: loop:${active.element}  sessionMapNotNull:${manager.loopState.value} vs:${state.value != null} capturer:${capture.value != null} "
            )
        }
    }

    suspend fun run(scope: CoroutineScope) {
        AppLog.logDebug("RtcController", "waitForResourceRelease enter")
        // Default rendezvous channels: each sender suspends until the select loop receives.
        val a = Channel<Boolean>()
        val b = Channel<Boolean>()
        val c = Channel<Boolean>()
        val d = Channel<Boolean>()
        val m = manager

        scope.launch { LoopStateWaitCoroutine(m, a).run() }
        scope.launch { SessionMapWaitCoroutine(m, b).run() }
        scope.launch { ResourceWaitCoroutine(m, c).run() }

        // Runs until the session map, the video source and the capturer are all released
        val loop = Ref.BooleanRef()
        loop.element = true
        while (loop.element) {
            // Each pass handles one event; the flag changes only when a collector sees false.
            select<Unit> {
                a.onReceive(LoopStateCollector(loop, m))
                b.onReceive(SessionMapCollector(loop, m))
                c.onReceive(CaptureCollector(loop, m))
                d.onReceive(ProxyCollector(loop, m))
            }
        }

        AppLog.logDebug("RtcController", "waitForResourceRelease leave")
        // Cancels every child of the scope's job, including the collectors launched above, which
        // would otherwise keep running.
        scope.coroutineContext[Job.Key]?.children?.forEach { it.cancel() }
    }
}
