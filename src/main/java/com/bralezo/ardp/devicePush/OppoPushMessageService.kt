package com.bralezo.ardp.devicePush

import android.content.Context
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import org.slf4j.LoggerFactory
import push.DefaultPushChannel

class OppoPushMessageService: DataMessageCallbackService(){
    /**
     * Non-null counterpart of the compatible service. It logs the message after the superclass
     * has handled it and hands it to the push channel.
     */
    override fun processMessage(context: Context, message: DataMessage) {
        super.processMessage(context, message)
        LoggerFactory.getLogger(javaClass.simpleName).debug("receive message: $message")
        DefaultPushChannel.onMessage(message.content)
    }
}
