package app.core

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.CompletableDeferred

/** Launches an activity for its result and suspends until the result comes back. */
class LauncherHandler {
    lateinit var launcher: ActivityResultLauncher<Intent>
    private var pending: CompletableDeferred<ActivityResult>? = null

    suspend fun launch(intent: Intent): ActivityResult {
        val result = CompletableDeferred<ActivityResult>()
        pending = result
        launcher.launch(intent)
        return result.await()
    }

    fun onResult(result: ActivityResult) {
        pending?.complete(result)
        pending = null
    }
}
