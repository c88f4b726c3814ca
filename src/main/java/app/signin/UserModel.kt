/*
 * Holds the user page's state for Compose and loads the current user's profile from /user/info.
 * requestUserInfo sends a GET through ApiHelpers with the caller's repository and decodes the body
 * into UserInfo. It publishes the result in userInfoState and copies its avatar URL into
 * AgentSettings. Every failure is only logged at debug level and leaves the earlier userInfoState
 * in place.
 */
package app.signin

import agentstatus.AgentSettings
import agentstatus.AppLog
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.agent.actions.DaemonManager
import app.api.ApiHelpers
import app.api.ApiResultStatus
import app.api.RequestConfig
import app.call.notify.ApiConfig
import app.call.notify.JsonHolder
import app.tracking.TrackingPage
import app.ui.addon.DialogParamsBase
import com.bralezo.ardp.agent.def.v2.UserInfo
import kotlinx.coroutines.flow.MutableStateFlow
import page.PageState
import io.ktor.http.HttpMethod
import java.util.concurrent.CancellationException

private const val TAG = "UserModel"

class UserModel: ViewModel() {

    /**
     * 存储用户信息
     */
    val userInfoState = mutableStateOf<UserInfo?>(null)

    /**
     * 是否正在加载数据
     */
    val loading = MutableStateFlow(false)

    /**
     * 页面状态
     */
    val pageState = PageState(mutableStateOf(false), TrackingPage.UserPage, false)

    /**
     * 请求状态
     */
    val requestState = DialogParamsBase()


    /**
     * 发送api请求以获取用户信息
     */
    suspend fun requestUserInfo(repository: app.ui.addon.BaseRepository) {
        AppLog.logTrace(TAG, "requestUserInfo called")

        val path = "/user/info"
        val url = ApiConfig.baseUrl() + path
        val requestConfig = RequestConfig(
            requestUrl = url,
            method = HttpMethod.Get,
        )

        val resultState = ApiHelpers.sendRequest(requestConfig, repository)
        // On a non-OK status nothing is decoded or stored, so userInfoState keeps its old value,
        // which may still be null.
        if (resultState.status != ApiResultStatus.OK) {
            //请求失败
            AppLog.logDebug(TAG, "failed to request: $resultState")
            return
        }

        try {
            val userInfo = JsonHolder.json.decodeFromString<UserInfo>(resultState.bodyText)
            userInfoState.value = userInfo

            // Reading back userInfoState keeps the saved avatar equal to the value just published.
            // A null avatar is passed along unchanged.
            AgentSettings.setUserAvatarUrl(DaemonManager.getContext(), userInfoState.value?.avatar)
        }catch (e: CancellationException){
            throw e
        }catch (e: Exception){
            // If the failure comes from setUserAvatarUrl rather than decoding, the new userInfo
            // has already been published.
            AppLog.logDebug(TAG, "failed to parse: ${resultState.bodyText}")
            return
        }

        return
    }
}
