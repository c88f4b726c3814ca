package app.session

import kotlin.jvm.internal.Ref

internal class ProxyCollector(
    private val active: Ref.BooleanRef,
    private val manager: SessionManager
) : suspend (Boolean) -> Unit {

    private var loopFlag: Boolean = false

    override suspend fun invoke(value: Boolean) {
        loopFlag = value
        // Same rule as the other collectors: false triggers a full recheck.
        if (!loopFlag) {
            ResourceReleaseWaiter.indicateState(active, manager)
        }
    }
}
