package app.signin

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import app.ui.addon.SignInRepository
import com.bralezo.ardp.agent.AgentApp
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import top.bralezo.ardp.agentstd.R

/** The app's id at WeChat. */
const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

/**
 * WeChat sign-in: asks WeChat for an auth code, then trades the code that WeChat hands back
 * (through WXEntryActivity) for the user's token at the backend.
 */
class WxSignInViewModel : ViewModel() {
    val sessionMutex = Mutex()
    var diffDevOAuth: IDiffDevOAuth? = null
    var signInSuccessDeferred = CompletableDeferred<Unit>()

    /** Sends WeChat the auth request; false when WeChat is not there to take it. */
    fun requestAuth(context: Context): Boolean {
        signInSuccessDeferred = CompletableDeferred()
        val api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = System.currentTimeMillis().toString()
        return api.sendReq(req)
    }

    suspend fun signIn(code: String): Boolean = authWxCode(code, SignInRepository, AgentApp.context, this)

    /** Tells the user that the WeChat sign-in did not go through. */
    suspend fun showMsg(kind: Int) = withContext(Dispatchers.Main) {
        Toast.makeText(AgentApp.context, R.string.wx_sign_in_failed, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /** The one sign-in under way, shared by the sign-in screen and WeChat's callback. */
        val instance = WxSignInViewModel()
    }
}
