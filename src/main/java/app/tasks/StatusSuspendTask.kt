package app.tasks

import app.callbacks.IndexedCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.buffer

class StatusSuspendTask(private val owner: StatusOwner) : suspend (CoroutineScope) -> Unit {
    // Waits for the owner's startup job, then collects only the latest status values
    override suspend fun invoke(scope: CoroutineScope) {
        (owner.startup.job as B7.o_2).Q()
        // Conflation keeps only the newest value, so a slow collector skips intermediate statuses
        // instead of holding up the producer.
        val match = owner.status().updates.buffer(Channel.CONFLATED)
        match.collect(IndexedCollector(7, owner))
    }
}
