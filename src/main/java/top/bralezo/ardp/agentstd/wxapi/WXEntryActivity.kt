/*
 * Receives responses that the SDK delivers back to the app through IWXAPI.handleIntent, and closes
 * itself after each non-null request or response. Successful SendAuth responses pass their code to
 * awaitWXThirdPartyLogin on an IO coroutine, and failed ones run showMsg(2). Failed message sends
 * are logged at debug level only. Successful sends and all other types just finish.
 */
package top.bralezo.ardp.agentstd.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    var api: IWXAPI? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        try {
            // Exceptions are printed and swallowed, so onCreate returns normally.
            api?.handleIntent(intent, this)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is needed so getIntent reflects the intent being handled.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        req ?: return

        when (req.type) {
        }
        this.finish()
    }

    override fun onResp(resp: BaseResp?) {
        LoggerFactory.getLogger("WXEntryActivity").debug("onResp type:${resp?.type}")
        // A null response is logged as type null and returns without calling finish().
        resp ?: return
        when (resp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // The cast depends on auth responses being SendAuth.Resp instances.
                    val code = (resp as SendAuth.Resp).code
                    // Launched on a standalone IO scope, so the login outlives this activity's
                    // finish().
                    CoroutineScope(Dispatchers.IO).launch { awaitWXThirdPartyLogin(code) }
                } else {
                    CoroutineScope(Dispatchers.IO).launch { showMsg(2) }
                }
            }
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                // Only non-OK results are logged, with errCode, errStr and transaction together in
                // one line.
                if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                    val msg =
                    "COMMAND_SENDMESSAGE_TO_WX errCode:${resp.errCode} errStr:${resp.errStr} transaction:${resp.transaction}"
                    LoggerFactory.getLogger("WXEntryActivity").debug(msg)
                }
            }
            else -> {
                // no-op
            }
        }
        this.finish()
    }
}
