/*
 * vivo push receiver that hands each new registration ID to the channel's device push, which must
 * be a VivoDevicePush, and passes pass-through message text to DefaultPushChannel. Foreground
 * notification messages are only logged.
 */
package com.bralezo.ardp.devicePush

import android.content.Context
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.model.UnvarnishedMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import org.slf4j.LoggerFactory
import push.DefaultPushChannel
import push.VivoDevicePush
import app.ui.addon.ReleaseFlags

class VivoMessageReceiver : OpenClientPushMessageReceiver() {

    override fun onForegroundMessageArrived(msg: UPSNotificationMessage) {
        LoggerFactory.getLogger(TAG)
            .debug(" Received a foreground non-display message : onForegroundMessageArrived= $msg")
    }

    override fun onReceiveRegId(context: Context, regId: String) {
        LoggerFactory.getLogger(TAG).debug(" onReceiveRegId= ${ReleaseFlags.maskToken(regId, 4, 4, 0)}")
        // the channel's device push is of another type
        val devicePush = DefaultPushChannel.channelDevicePush
        // Any other device push type throws before onToken, so the ID is never handed to another
        // vendor's handler.
        if (devicePush !is VivoDevicePush) throw RuntimeException("ChannelDevicePush's type is not VivoDevicePush")
        devicePush.onToken(regId)
    }

    override fun onTransmissionMessage(context: Context, unvarnishedMessage: UnvarnishedMessage) {
        LoggerFactory.getLogger(TAG)
            .debug(" onTransmissionMessage= ${unvarnishedMessage.message}")
        DefaultPushChannel.onMessage(unvarnishedMessage.message)
    }

    companion object {
        /**
         * Fixed logger name used by all three callbacks.
         */
        private const val TAG = "VivoMessageReceiver"
    }
}
