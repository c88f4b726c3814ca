package executor

import java.util.concurrent.Executor

/** Runs [block] on [worker]. */
fun submit(worker: Executor, block: () -> Unit) {
    worker.execute(block)
}
