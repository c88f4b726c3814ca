package testutil

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import app.signin.WX_APP_ID
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import app.call.notify.ApiConfig
import app.call.notify.TokenChecker
import app.ui.addon.SignInRepository
import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn
import top.bralezo.ardp.agentstd.wxapi.WXEntryActivity

/** Does WeChat's part of a sign-in: hands the app's WXEntryActivity an auth response. */
object WeChat {
    /** The intent with which WeChat opens the app's WXEntryActivity to answer an auth request. */
    fun authResponse(app: Context, code: String?, errCode: Int = BaseResp.ErrCode.ERR_OK): Intent {
        val resp = SendAuth.Resp()
        resp.code = code
        resp.errCode = errCode
        val bundle = Bundle()
        resp.toBundle(bundle)
        val args = MMessageActV2.Args()
        args.targetPkgName = app.packageName
        args.targetClassName = app.packageName + ".wxapi.WXEntryActivity"
        args.bundle = bundle
        args.content = "weixin://sendresp?appid=" + WX_APP_ID
        val weChat = object : ContextWrapper(app) {
            override fun getPackageName() = "com.tencent.mm"
        }
        MMessageActV2.send(weChat, args)
        return shadowOf(app as android.app.Application).nextStartedActivity
            .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
    }

    /** Starts [backend], points the app at it and signs a new user in there with the WeChat [code]. */
    fun signIn(app: AgentApp, backend: BackendStandIn, code: String) {
        ApiConfig.set(backend.start())
        runBlocking { app.startJob.join(); SignInRepository.signOut() }
        Robolectric.buildActivity(WXEntryActivity::class.java, authResponse(app, code)).setup()
        // One task at a time: a screen left from another test may animate without end.
        until("the token", 15_000, oneTask = true) { TokenChecker.hasToken() }
    }
}
