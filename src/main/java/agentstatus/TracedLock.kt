/*
 * Runs blocks under a coroutine Mutex with optional debug tracing. A nested call from the same
 * coroutine context goes ahead instead of waiting on itself, and only the call that acquired the
 * lock releases it.
 */
package agentstatus

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.sync.Mutex

enum class DumpPermission {
    Allowed,
    Dump,
    NotAllowed,
}

class TracedLock {
    val policy: DumpPermission = DumpPermission.Allowed
    private val mutex = Mutex()

    // Returns true when the lock is already held by this coroutine context and must not be released.
    private suspend fun guard(): Boolean {
        try {
            // Mutex.lock throws IllegalStateException when this owner, the current coroutine
            // context, already holds the lock; policy then decides whether to throw, print the
            // trace or stay silent.
            mutex.lock(coroutineContext)
        }
        catch (e: IllegalStateException) {
            when (policy) {
                DumpPermission.NotAllowed -> throw TaskException()
                DumpPermission.Dump -> e.printStackTrace()
                DumpPermission.Allowed -> {}
            }
            return true
        }
        return false
    }

    suspend fun <T: Any> lockTraced(tag: String? = null, block: suspend ()->T): T {
        // Level 1 logs [locked], 2 adds [unlocked], and 3 adds [in] and [out]; untagged calls log
        // nothing.
        val level = AgentSettings.lockTraceLevel.state.value

        if (level >= 3 && tag != null)
            AgentLog.debug(tag, "${TraceTag.buildTag()} [in]")
        val skipUnlock = guard()
        if (level >= 1 && tag != null)
            AgentLog.debug(tag, "${TraceTag.buildTag()} [locked]")
        val result: T
        try {
            result = block()
        }
        finally {
            if (!skipUnlock)
                mutex.unlock()
            if (level >= 2 && tag != null)
                AgentLog.debug(tag, "${TraceTag.buildTag()} [unlocked]")
        }
        if (level >= 3 && tag != null)
            AgentLog.debug(tag, "${TraceTag.buildTag()} [out]")
        return result
    }
}
