package app.rtc

import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelScreenLockNotify
import kotlinx.coroutines.CoroutineScope

/** Forwards a screen lock notification to the agent's command channel. */
internal suspend fun CoroutineScope.screenLockNotifyCoroutine(notify: DataChannelScreenLockNotify) {
    // The notification is passed through unchanged, and the call suspends while the command
    // channel is full.
    AgentApp.commandChannel.send(RtcEvent.OnScreenLockNotify(notify))
}
