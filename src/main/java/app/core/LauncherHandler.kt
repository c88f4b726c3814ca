/*
 * Turns an ActivityResultLauncher callback into a suspending call. launch parks on a deferred that
 * onResult completes, so onResult must be wired as the launcher's result callback.
 */
package app.core

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import app.ui.addon.TicketError
import app.ui.addon.TicketFailure
import app.ui.addon.TicketResult
import app.ui.addon.TicketSuccess
import kotlinx.coroutines.CompletableDeferred

/** Launches an activity for its result and suspends until the result comes back. */
class LauncherHandler {
    lateinit var launcher: ActivityResultLauncher<Intent>
    private var pending: CompletableDeferred<ActivityResult>? = null

    suspend fun launch(intent: Intent): ActivityResult {
        val result = CompletableDeferred<ActivityResult>()
        // The deferred is stored before launching, so a result delivered right away still finds
        // it. onResult completes whichever deferred was stored last.
        pending = result
        launcher.launch(intent)
        return result.await()
    }

    /** Launches [intent]; a success when the activity answers RESULT_OK. */
    suspend fun sendIntent(intent: Intent): TicketResult<ActivityResult> {
        val result = launch(intent)
        // Any other result code fails with that code; for example, RESULT_CANCELED gives code 0.
        return if (result.resultCode == Activity.RESULT_OK) TicketSuccess(result) else TicketFailure(object : TicketError {
            override val code = result.resultCode
            override val msg = "activity result ${result.resultCode}"
        })
    }

    fun onResult(result: ActivityResult) {
        // When nothing is pending, the result is dropped.
        pending?.complete(result)
        pending = null
    }
}
