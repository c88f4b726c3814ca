package app.session

import agentstatus.AppLog
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelAudioEnableNotify
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelUpMsg

internal class SetAudioEnabledCoroutine(
    private val session: RtcSession,
    private val enabled: Boolean
) {
    suspend fun run() {
        // A closed session gets neither the peer notification nor a local track change.
        if (session.isClosed) {
            AppLog.logInfo("Session", "[${session.userId}] addAudioTrackToPc session inactive, ${session.describeState()}")
            return
        }

        // The peer is notified before the check below, so it learns the requested state even when
        // the local track is left alone.
        session.sendDataChannelMsg(
            DataChannelUpMsg(
                null, null, null, null, null, null, null,
                DataChannelAudioEnableNotify(enabled)
            )
        )

        if (session.mutedByRemote) {
            AppLog.logVerbose("Session", "mutedByRemote: true, ignore setEnable")
            return
        }

        // Without a sender or track there is nothing to toggle locally.
        session.audioSender?.track()?.setEnabled(enabled)
    }
}
