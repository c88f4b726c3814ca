package app.session

import app.util.attributes.AttributeState
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DeviceUpMsg
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangNote
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.TurnInfo

/** How an answered call deals with the screen lock. */
enum class ScreenLockMode(val value: String) {
    Auto("auto"),
    Activity("activity"),
}

/** A call as the agent handles it: answered (started) or hung up. */
interface CallSession2 {
    val isActive: Boolean
    val id: String
    val name: String
    val state: AttributeState
    suspend fun start(mode: ScreenLockMode)
    suspend fun hangUp(report: HangReport, note: HangNote?)
}

/** A call as its RTC session drives it. */
interface CallInfo : CallSession2 {
    override var state: AttributeState
    val userId: String
    val turns: Array<TurnInfo>?

    /** Sends a message about the call to the server, once its session has the socket. */
    var setStateHook: (suspend (DeviceUpMsg) -> Boolean)?

    suspend fun answer(mode: ScreenLockMode)
    suspend fun hangup(report: HangReport, note: HangNote?)

    override suspend fun start(mode: ScreenLockMode) = answer(mode)
    override suspend fun hangUp(report: HangReport, note: HangNote?) = hangup(report, note)
}

/** The state of a call that has not rung yet. */
object Idle : AttributeState(0, "idle")
