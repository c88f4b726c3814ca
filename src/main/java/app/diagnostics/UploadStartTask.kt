package app.diagnostics

import U.X_2
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadStartTask(statusFlow: X_2<UploadState>, context: Context) {
    // Runs the whole upload on the IO dispatcher and suspends until it finishes.
    withContext(Dispatchers.IO) {
        uploadLogTask(statusFlow, context)
    }
}
