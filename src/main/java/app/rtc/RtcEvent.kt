package app.rtc

import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelScreenLockNotify

/** What the RTC agent asks of itself through the command channel. */
sealed class RtcEvent {
    /** The screen was unlocked: the callers are told. */
    object onScreenUnlock : RtcEvent()

    /** The calls' foreground service runs ([enable]) or stops. */
    data class OnRtcToggle(val enable: Boolean) : RtcEvent()

    /** The screen was locked: the callers are told with [notify]. */
    class OnScreenLockNotify(val notify: DataChannelScreenLockNotify) : RtcEvent()
}
