/*
 * Starting-phase state that makes sure a daemon running in the selected mode is available before
 * moving on. On start it asks DaemonManager whether the current daemon's mode equals
 * currentDaemonMode(). A match goes straight to StartingReqDaemonDoneState; otherwise
 * requestDaemon wakes the daemon app with an explicit Intent and starts polling. An incoming
 * DaemonStates item and the poll both reach the done state through handleGotDaemonLock, while
 * lookup or launch failures go to StopState. stopFlag is raised while a non-adb request is pending
 * and is cleared in execute, which also cancels the poll job.
 */
package app.daemon

import handle.DaemonHandle
import lookup.DaemonLookupException
import component.DaemonComponent
import agent.control.StopReason
import agentstatus.AppLog
import app.active.StartingNoneState
import app.active.StartingReqDaemonDoneState
import app.active.StopState
import app.active.daemonSetFlag
import app.active.stopFlag
import app.agent.actions.DaemonManager
import app.agent.actions.DaemonModeSettingsScreen
import app.agent.actions.RouteNavigator
import app.ui.addon.TicketFailure
import app.ui.addon.TicketResult
import app.ui.addon.TicketSuccess
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import statemachine.currentDaemonMode
import statemachine.transitionTo
import kotlin.time.Duration.Companion.seconds

class DaemonRequestState(
    private val activity: Activity,
    private val nav: RouteNavigator,
) : StartingNoneState {

    override val name = "Active:Starting:ReqDaemon"
    /**
     * Set from currentDaemonMode() at the beginning of start() and read by requestDaemon, so start
     * must run before any request.
     */
    lateinit var daemonMode: String
    private var job: Job? = null
    /**
     * Once non-null, handle drops every incoming item; only the adb branch of requestDaemon
     * assigns it in this class.
     */
    var daemonHandle: DaemonHandle? = null

    override suspend fun start() {
        AppLog.logTrace(name, "enter")

        daemonMode = currentDaemonMode()

        val joinedResult: TicketResult<Boolean> = DaemonManager.runWithDaemon { daemon ->
            daemon.mode == daemonMode
        }

        // Collapses the ticket into three outcomes: true when the modes match, false on a
        // mismatch, and null when no daemon exists. For example, a running daemon in mode "addon"
        // with current mode "adb" gives false, which is still treated as needing a request.
        val gotDaemonState = when (joinedResult) {
            is TicketSuccess -> {
                if (joinedResult.value) {
                    AppLog.logInfo(name, "The daemon mode matches")
                    joinedResult.value
                } else {
                    AppLog.logTrace(name, "The daemon mode mismatch, needs to be re-requested")
                    joinedResult.value
                }
            }
            is TicketFailure -> {
                AppLog.logTrace(name, "The daemon does not exist and needs to be requested")
                null
            }
        }

        // Request the daemon unless one with the matching mode is already there
        if (gotDaemonState != true) {
            // adb mode skips raising stopFlag because its request only creates a local
            // DaemonHandle.
            if (daemonMode != "adb") {
                stopFlag.value = true
            }
            requestDaemon()
        } else {
            transitionTo(StartingReqDaemonDoneState())
        }
    }

    /**
     * Clears the stopFlag raised in start and suspends until the polling job has finished
     * cancelling.
     */
    override suspend fun execute(o: Any?) {
        stopFlag.value = false
        job?.cancelAndJoin()
        AppLog.logTrace(name, "leave")
    }

    override suspend fun handle(item: Any) {
        if (daemonHandle != null) {
            return
        }

        AppLog.logTrace(name, "receive Cmd: $item")
        when (item) {
            is DaemonStates -> handleGotDaemonLock()
            else -> {
                AppLog.logWarning(name, "receive unknown Cmd: $item")
            }
        }
    }

    private suspend fun handleGotDaemonLock() {
        AppLog.logTrace(name, "handleGotDaemonLock called")
        job?.cancel()
        job = null

        transitionTo(StartingReqDaemonDoneState())
    }

    private suspend fun requestDaemon() {
        AppLog.logInfo(name, "requestDaemon called, mode: $daemonMode")

        val packageName: String
        val className: String

        // adb mode needs no external app: a bare handle is created and no state transition is made
        // here.
        if (daemonMode == "adb") {
            daemonHandle = DaemonHandle()
            return
        }
        try {
            packageName = DaemonComponent.packageName()
            className = DaemonComponent.className()
        } catch (e: DaemonLookupException) {
            AppLog.logError(name, e)
            if (daemonMode == "addon") {
                // force to re-select the addon app
                nav.navigate(
                    route = DaemonModeSettingsScreen,
                    param = "reset-addon"
                )
            }
            transitionTo(StopState(StopReason.FailedToRequestDaemonDuringStarting, false))
            return
        }

        val intent = Intent().apply {
            component = ComponentName(packageName, className)
            action = "com.bralezo.ardp.ACTION_WAKEUP"
        }

        try {
            activity.startActivity(intent)
            // Runs on the IO dispatcher, detached from the caller's scope; after each 3-second
            // pause it calls handleGotDaemonLock, which moves to the done state.
            job = CoroutineScope(Dispatchers.IO).launch {
                while (daemonHandle == null) {
                    delay(3.seconds)
                    handleGotDaemonLock()
                }
            }
        } catch (e: ActivityNotFoundException) {
            if (daemonMode == "addon") {
                AppLog.logWarning(name, "addon app not found during staring")
                // Marks that the addon daemon must be set up again; both branches stop with the
                // same reason.
                daemonSetFlag.value = true
            } else {
                AppLog.logError(name, e)
            }
            transitionTo(StopState(StopReason.FailedToRequestAddonDaemonDuringStarting, false))
        } catch (e: Exception) {
            AppLog.logError(name, e)
            transitionTo(StopState(StopReason.FailedToRequestAddonDaemonDuringStarting, false))
        }
    }
}
