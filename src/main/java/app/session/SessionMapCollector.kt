package app.session

import kotlin.jvm.internal.Ref

internal class SessionMapCollector(
    private val active: Ref.BooleanRef,
    private val manager: SessionManager
) : suspend (Boolean) -> Unit {

    private var loopFlag: Boolean = false

    override suspend fun invoke(value: Boolean) {
        loopFlag = value
        // A false value recomputes the shared flag from every resource, not just this one.
        if (!loopFlag) {
            ResourceReleaseWaiter.indicateState(active, manager)
        }
    }
}
