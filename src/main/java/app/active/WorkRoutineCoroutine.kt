/*
 * Recomputes and stores the daemon binder's agreement flag each time either settings flow emits,
 * logging entry and exit even on cancellation.
 */
package app.active

import agentstatus.AgentSettings
import agentstatus.AppLog
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

internal suspend fun workRoutine() {
    AppLog.logTrace("AgreementConfirmation", "enter work routine")
    try {
        // Both flows must emit once before the first store, and the anti-fraud agreement is
        // required only in the China region.
        combine(AgentSettings.agreedVersionFlow,
            AgentSettings.antiFraudAgreedFlow) { _, _ ->
            AgentDaemonBinder.instance.store(AgentSettings.agreedVersion >= CURRENT_AGREEMENT_VERSION &&
                    (AgentSettings.antiFraudAgreed || !isChinaRegion))
        }.collect()
    } finally {
        AppLog.logTrace("AgreementConfirmation", "leave work routine")
    }
}
