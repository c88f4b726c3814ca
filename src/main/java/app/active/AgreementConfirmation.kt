/*
 * Runs the agreement-confirmation stage: start launches the agreement check on a private IO scope
 * and shows the agreement screen, handle forwards items to a shared handler, and execute ends the
 * stage.
 */
package app.active

import app.agent.actions.AgreementScreen
import app.agent.actions.DaemonClient
import com.bralezo.ardp.agent.AgentApp
import agentstatus.AppLog
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

class AgreementConfirmation: DaemonClient {
    private val scope = CoroutineScope(Dispatchers.IO + CoroutineName("AgreementConfirmation"))

    override suspend fun start() {
        AppLog.logTrace("AgreementConfirmation", "enter")
        scope.launch { workRoutine() }
        AgentApp.instance.value = AgreementScreen
    }

    override suspend fun handle(item: Any) {
        AgentAppActions.handle(this, item)
    }

    override suspend fun execute(block: (() -> Unit)?) {
        // Cancelling and joining waits for the work routine's finally block, so its leave trace is
        // logged before this one.
        scope.coroutineContext[Job]?.cancelAndJoin()
        AppLog.logTrace("AgreementConfirmation", "leave")
    }

    override fun getName(): String {
        return NAME
    }

    companion object {
        const val NAME = "AgreementConfirmation"
    }
}
