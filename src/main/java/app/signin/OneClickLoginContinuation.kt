/*
 * Waits on the one-click auth state held by PushChannelSetup and turns its ticket into a token
 * string. It returns null when no state exists, when the ticket fails, or when the result is of
 * another type.
 */
package app.signin

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "WxSignInModel"

internal suspend fun oneClickLogin(
    activity: Activity,
    listener: app.core.LauncherHandler
): String? {
    val state = app.push.PushChannelSetup.oneClickAuth ?: return null
    val result = state.awaitTicket()

    return when (result) {
        is app.ui.addon.TicketSuccess -> result.token
        is app.ui.addon.TicketFailure -> {
            // Error code 0 is only logged as a warning and skips the retry path entirely.
            if (result.error.code == 0) {
                org.slf4j.LoggerFactory.getLogger(TAG).warn("one-click login cancelled by user")
                return null
            }

            // 切换到主线程处理失败结果，完成后再记录错误
            withContext(Dispatchers.Main) {
                tryRetryBasedUponTicketState(activity, result)
            }
            org.slf4j.LoggerFactory.getLogger(TAG).error(
                "one-click login failed, errCode: ${result.error.code}, msg: ${result.error.msg}"
            )

            null
        }
        else -> null
    }
}
