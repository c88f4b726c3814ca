/*
 * Exchanges a WeChat authorization code for a signed-in session. It posts a WxAuthReq with the app
 * id, the code and the terminal id to /auth/weixin, decodes the returned UserInfo and writes uid,
 * registration time, avatar and trial flag into AgentSettings. Success also needs TokenChecker to
 * report a stored token. It then waits for AgentSettings.userIdFlow to emit the new uid, tracks
 * the login and completes signInSuccessDeferred. Every failure returns false.
 */
package app.signin

import agentstatus.AgentSettings
import agentstatus.AppLog
import android.content.Context
import app.agent.actions.DaemonManager
import app.call.notify.JsonHolder
import app.tracking.AnalyticsEvent
import app.tracking.TriggeredEventTracker
import app.ui.addon.BaseRepository
import com.bralezo.ardp.agent.def.v2.UserInfo
import com.bralezo.ardp.agent.def.v2.WxAuthReq
import kotlinx.coroutines.flow.first

private const val TAG = "WxSignInModel"

internal suspend fun WxSignInViewModel.authWxCode(
    code: String,
    signInRepository: BaseRepository,
    context: Context,
    viewModel: WxSignInViewModel
): Boolean {
    AppLog.logTrace(TAG, "authWxCode called")

    val req = WxAuthReq(WX_APP_ID, code, DaemonManager.getTermId())
    val requestJson = JsonHolder.json.encodeToString(req)
    val requestConfig = app.api.RequestConfig(
        requestUrl = app.call.notify.ApiConfig.baseUrl() + "/auth/weixin",
        method = io.ktor.http.HttpMethod.Post,
        requestJson = requestJson
    )

    val resultState = app.api.ApiHelpers.sendRequest(requestConfig, signInRepository)
    // On a non-OK status nothing is written to AgentSettings.
    if (resultState.status != app.api.ApiResultStatus.OK) {
        //请求失败
        AppLog.logDebug(
            TAG,
            "authWxCode failed, resultState: ${resultState.status}, httpStatus: ${resultState.code }"
        )
        return false
    }

    val allSuccess: Boolean = try {
        // 解析并覆盖本地存储
        val obj = JsonHolder.json.decodeFromString<UserInfo>(resultState.bodyText)
        AgentSettings.setUserId(context, obj.uid)
        AgentSettings.setUserRegTm(context, obj.regtm)
        AgentSettings.setUserAvatarUrl(context, obj.avatar)
        // The trial state is bit 0 of flags: flags 5 (binary 101) gives true, 4 gives false, and
        // null flags give false.
        AgentSettings.setTrialed(context, obj.flags?.let { (it and 1) != 0 } ?: false)

        val cookiesAdded: Boolean = run{
            //确保成功后 cookies 被保存
            if (app.call.notify.TokenChecker.hasToken()) return@run true

             AppLog.logDebug(TAG, "request success, but no cookies stored")
            return@run false
        }

        if (cookiesAdded) {
            // The sign-in event carries the uid just stored.
            AgentSettings.userIdFlow.first { it == obj.uid }
            TriggeredEventTracker.trackLogin(AnalyticsEvent.Weixin)
        }
        cookiesAdded
    } catch (e: Exception) {
        // 记录异常
        AppLog.logErrorWithCause(TAG, "decode UserInfo failed, raw data: ${resultState.bodyText}", e)
        false
    }

    // The deferred on viewModel completes only on full success. Failures leave it pending.
    if (allSuccess) viewModel. signInSuccessDeferred.complete(Unit)
    return allSuccess
}
