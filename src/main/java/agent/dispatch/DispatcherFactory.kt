package agent.dispatch

import agent.threads.ThreadPoolSpec
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

object DispatcherFactory {
    fun create(spec: ThreadPoolSpec): CoroutineDispatcher =
        Executors.newFixedThreadPool(spec.threads).asCoroutineDispatcher()
}
