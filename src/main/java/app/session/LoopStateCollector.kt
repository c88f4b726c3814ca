package app.session

import kotlin.jvm.internal.Ref

internal class LoopStateCollector(
    private val active: Ref.BooleanRef,
    private val manager: SessionManager
) : suspend (Boolean) -> Unit {

    private var loopFlag: Boolean = false

    override suspend fun invoke(value: Boolean) {
        loopFlag = value
        // Only a false value triggers a full recheck; true leaves the wait loop running.
        if (!loopFlag) {
            ResourceReleaseWaiter.indicateState(active, manager)
        }
    }
}
