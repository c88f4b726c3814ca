/*
 * OPPO compatible data-message service that, once the superclass has processed a message, logs it
 * and passes its content to DefaultPushChannel; a null message gives a null content.
 */
package com.bralezo.ardp.devicePush

import android.content.Context
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService
import org.slf4j.LoggerFactory
import push.DefaultPushChannel

class OppoCompatiblePushMessageService : CompatibleDataMessageCallbackService(){
    override fun processMessage(context: Context?, message: DataMessage?) {
        super.processMessage(context, message)
        LoggerFactory.getLogger(javaClass.simpleName).debug("receive message: $message")
        DefaultPushChannel.onMessage(message?.content)
    }
}
