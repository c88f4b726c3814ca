/*
 * Passes request.a, which must be a String, to ReleaseFlags.dispatch.
 */
package app.diagnostics

import O0.d_2
import android.content.Context
import app.ui.addon.ReleaseFlags

suspend fun requestDispatchTask(context: Context, request: d_2) {
    ReleaseFlags.dispatch(context, request.a as String)
}
