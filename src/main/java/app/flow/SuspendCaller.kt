/*
 * Lets suspending callers make the blocking call delegate.run(callback), one at a time for all
 * callers that share this Mutex.
 */
package app.flow

import app.callback.Callback
import app.delegate.Delegate
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SuspendCaller(
    private val delegate: Delegate,
    private val callback: Callback,
    private val context: Mutex,
) {
    /**
     * 持有互斥锁，以可中断的阻塞方式执行调用
     */
    suspend fun awaitResult(): CallResult = context.withLock {
        // If the coroutine is cancelled, the blocked thread is interrupted, and withLock still
        // releases the lock.
        runInterruptible {
            delegate.run(callback)
        }
    }
}
