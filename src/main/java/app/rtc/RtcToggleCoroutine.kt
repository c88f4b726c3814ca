package app.rtc

import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.CoroutineScope

/** Sends the RTC toggle event with the requested state to the agent's command channel. */
internal suspend fun CoroutineScope.rtcToggleCoroutine(enable: Boolean) {
    // Send suspends while the command channel is full, so this call waits instead of dropping the
    // toggle.
    AgentApp.commandChannel.send(RtcEvent.OnRtcToggle(enable))
}
