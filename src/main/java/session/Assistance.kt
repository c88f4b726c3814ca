package session

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.bralezo.ardp.agent.InputService
import com.bralezo.ardp.libdevicecomm.rtc.Call
import kotlinx.coroutines.CoroutineScope

/** Where the assistance service's link to the v1 signalling stands. */
enum class AttachState {
    UNATTACHED,
    ESTABLISHING,
    ATTACHED,
    WAIT_FOR_RE_ESTABLISH,
}

/** What a start of the assistance service asks of it (extra EXTRA_COMMAND_TYPE). */
enum class CommandType {
    NONE,
    ANSWER,
    REJECT,
    HANGUP,
}

/** A call the assistance service tracks, from its ring until it ends. */
class RingingCall(call: Call) : Call(call.sid, call.status, call.peer, call.cause)

/** The caller asks to guide (draw over the screen) or to control the device. */
sealed class CapabilityRequest(val settingsAction: String)
class GuideCapRequest : CapabilityRequest(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
class ControlCapRequest : CapabilityRequest(Settings.ACTION_ACCESSIBILITY_SETTINGS)

object CapabilityRequests {
    /** Opens the settings screen where the user grants what the caller asked for, unless it is granted. */
    fun handle(context: Context, scope: CoroutineScope, request: CapabilityRequest) {
        val granted = when (request) {
            is GuideCapRequest -> Settings.canDrawOverlays(context)
            is ControlCapRequest -> InputService.serviceFlow.value != null
        }
        if (!granted) context.startActivity(Intent(request.settingsAction).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
