package app.task

import kotlinx.coroutines.channels.SendChannel

/** Queues [block] on a session's actor without suspending. */
fun offerTask(actor: SendChannel<suspend () -> Unit>, block: suspend () -> Unit) {
    actor.trySend(block)
}
