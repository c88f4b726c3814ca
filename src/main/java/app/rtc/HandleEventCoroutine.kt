package app.rtc

import app.agent.actions.DaemonClient2

/** Adds the clipboard listener for the given daemon. */
internal suspend fun handleEventCoroutine(daemon: DaemonClient2, owner: RtcAgent) {
    // Registers the daemon without checking its mode or the listener's daemon flag.
    owner.addClipboardListener(daemon)
}
