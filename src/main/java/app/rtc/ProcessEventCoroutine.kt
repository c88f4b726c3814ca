package app.rtc

import app.agent.actions.DaemonClient2

/** Removes the clipboard listener for the given daemon. */
internal suspend fun processEventCoroutine(daemon: DaemonClient2, owner: RtcAgent) {
    // Unregisters the daemon without checking its mode or the listener's daemon flag.
    owner.removeClipboardListener(daemon)
}
