package app.session

import kotlin.jvm.internal.Ref

internal class CaptureCollector(
    private val active: Ref.BooleanRef,
    private val manager: SessionManager
) : suspend (Boolean) -> Unit {

    private var loopFlag: Boolean = false

    override suspend fun invoke(value: Boolean) {
        loopFlag = value
        // False means recheck all resources; the loop ends only when none remain.
        if (!loopFlag) {
            ResourceReleaseWaiter.indicateState(active, manager)
        }
    }
}
