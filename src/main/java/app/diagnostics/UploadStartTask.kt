/*
 * Runs uploadLogTask on Dispatchers.IO, so its status state writes also happen from an IO thread.
 */
package app.diagnostics

import androidx.compose.runtime.MutableState
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadStartTask(statusState: MutableState<ReportStatus>, context: Context) {
    withContext(Dispatchers.IO) {
        uploadLogTask(statusState, context)
    }
}
