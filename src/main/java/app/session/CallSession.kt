package app.session

import agentstatus.AppLog
import agentstatus.TracedLock
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeviceUpMsg
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangNote
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.TurnInfo
import app.util.attributes.AttributeState

/**
 * clientIp is accepted but never stored.
 */
class CallSession(
    val callNo: String,
    val clientAlias: String,
    @Suppress("unused")
    clientIp: String
) : CallInfo {

    override val isActive: Boolean
        get() = this.manualHangup

    override val id: String
        get() = callNo

    override val name: String
        get() = clientAlias

    override val userId: String
        get() = callNo

    override var setStateHook: (suspend (DeviceUpMsg) -> Boolean)? = null

    override suspend fun answer(mode: ScreenLockMode) {
        AppLog.logVerbose("Call", "answer called")
        // Answer and hangup share one lock, so their one-shot flag checks cannot interleave.
        lock.lockTraced("Call") {
            AutoModeCoroutine(this@CallSession, mode).run()
        }
    }

    override suspend fun hangup(report: HangReport, note: HangNote?) {
        AppLog.logVerbose("Call", "hangup called")
        lock.lockTraced("Call") {
            HangupCoroutine(this@CallSession, report, note).run()
        }
    }

    override var turns: Array<TurnInfo>? = null
    var onHangup: (suspend (HangReport, HangNote?) -> Unit)? = null
    /**
     * Set once by HangupCoroutine and never reset here.
     */
    var hungUp = false
    var manualHangup = false
    override var state: AttributeState = Idle
    private val lock = TracedLock()
    /**
     * Set on the first answer; later answers are ignored.
     */
    var started = false
    var callback: (suspend (Boolean) -> Unit)? = null

    override fun toString(): String {
        return "cno: $callNo, state: $state , alias: $clientAlias"
    }
}
