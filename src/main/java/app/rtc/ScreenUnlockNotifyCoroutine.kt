package app.rtc

import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.CoroutineScope

/** Sends the screen unlock event to the agent's command channel. */
internal suspend fun CoroutineScope.screenUnlockNotifyCoroutine() {
    // No payload is sent, and this suspends while the command channel is full.
    AgentApp.commandChannel.send(RtcEvent.onScreenUnlock)
}
