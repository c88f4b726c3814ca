/*
 * HMS push service that logs each new push token, masked, and hands it to the channel's device
 * push.
 */
package com.bralezo.ardp.devicePush

import com.huawei.hms.push.HmsMessageService
import org.slf4j.LoggerFactory
import push.DefaultPushChannel
import push.HuaweiDevicePush
import app.ui.addon.ReleaseFlags

class HuaweiPushMessageService : HmsMessageService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LoggerFactory.getLogger(javaClass.simpleName).debug(
            "onNewToken called token: ${
                ReleaseFlags.maskToken(
                    token,
                    4,
                    4,
                    0
                )
            }"
        )
        // the channel's device push is of another type
        val devicePush = DefaultPushChannel.channelDevicePush
        // Any device push type other than HuaweiDevicePush throws here, so the token never reaches
        // another vendor's handler.
        if (devicePush !is HuaweiDevicePush) throw RuntimeException("ChannelDevicePush's type is not HuaweiDevicePush")
        devicePush.onToken(token)
    }
}
