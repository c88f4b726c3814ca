/*
 * Moves the whole uploadLogTask call, including its state updates, onto Dispatchers.IO and waits
 * for it.
 */
package app.diagnostics

import androidx.compose.runtime.MutableState
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadStartTaskAlt(statusState: MutableState<ReportStatus>, context: Context) {
    withContext(Dispatchers.IO) {
        uploadLogTask(statusState, context)
    }
}
