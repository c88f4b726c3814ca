package app.diagnostics

import U.X_2
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadStartTaskAlt(statusFlow: X_2<UploadState>, context: Context) {
    // Same as uploadStartTask: the upload runs on IO and this suspends until done.
    withContext(Dispatchers.IO) {
        uploadLogTask(statusFlow, context)
    }
}
