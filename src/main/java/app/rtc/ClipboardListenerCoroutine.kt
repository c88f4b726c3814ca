package app.rtc

import agentstatus.AppLog
import app.agent.actions.DaemonClient2

/** Attaches the clipboard listener only to ADB daemons; other daemons are logged. */
internal suspend fun clipboardListenerCoroutine(value: DaemonClient2, owner: RtcAgent) {
    // Nothing happens unless the listener is daemon-backed; then the daemon's mode string picks
    // the branch.
    if (owner.clipboardListener.isDaemon) {
        if (value.mode == "adb") {
            owner.addClipboardListener(value)
        } else {
            AppLog.logDebug("RtcAgent", "Added clipboard listener to non-ADB daemon!")
        }
    }
}
