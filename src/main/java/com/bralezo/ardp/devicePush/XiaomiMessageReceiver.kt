/*
 * Mi Push receiver: arriving notification messages are logged and passed to DefaultPushChannel,
 * and clicks are only logged. A successful register result gives the first command argument, as
 * registration ID, to the channel's device push, which must be a XiaomiDevicePush.
 */
package com.bralezo.ardp.devicePush

import android.content.Context
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.slf4j.LoggerFactory
import push.DefaultPushChannel
import push.XiaomiDevicePush
import app.ui.addon.ReleaseFlags

class XiaomiMessageReceiver : PushMessageReceiver() {
    override fun onNotificationMessageArrived(
        context: Context?,
        message: MiPushMessage?
    ) {
        super.onNotificationMessageArrived(context, message)
        // Arrival and click are logged after the superclass has run; an arrival goes to the push channel.
        LoggerFactory.getLogger(javaClass.simpleName)
            .info("onNotificationMessageArrived is called. $message")
        DefaultPushChannel.onMessage(message?.content)
    }

    override fun onNotificationMessageClicked(
        context: Context?,
        message: MiPushMessage?
    ) {
        super.onNotificationMessageClicked(context, message)
        LoggerFactory.getLogger(javaClass.simpleName)
            .info("onNotificationMessageClicked is called. $message")
    }

    override fun onReceiveRegisterResult(
        context: Context?,
        message: MiPushCommandMessage?
    ) {
        super.onReceiveRegisterResult(context, message)

        // A null result is dropped after the superclass has seen it.
        if (message == null) return
        val command = message.command
        val arguments = message.commandArguments
        // Results of other commands are ignored.
        if (command == MiPushClient.COMMAND_REGISTER) {
            // Code 0 takes the success branch. Any other code only logs a failure and passes no
            // token on.
            if (message.resultCode.toInt() == 0) {
                LoggerFactory.getLogger(javaClass.simpleName)
                    .debug(
                        "onReceiveRegisterResult: register success , regId: ${
                            (if (arguments.isEmpty()) null
                            else arguments[0])?.let { ReleaseFlags.maskToken(it, 4, 4, 0) }
                        }"
                    )
                // the channel's device push is of another type
                val devicePush = DefaultPushChannel.channelDevicePush
                if (devicePush !is XiaomiDevicePush) throw RuntimeException("ChannelDevicePush's type is not XiaomiDevicePush")
                // Reads the first argument without the emptiness check the log uses, so an empty
                // list throws here.
                devicePush.onToken(arguments[0])
            } else {
                LoggerFactory.getLogger(javaClass.simpleName)
                    .error("onReceiveRegisterResult: register failed")
            }
        }
    }
}
