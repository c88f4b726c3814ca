package com.bralezo.ardp.devicePush

import android.content.Context
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import org.slf4j.LoggerFactory

class OppoPushMessageService: DataMessageCallbackService(){
    /**
     * Non-null counterpart of the compatible service. It only logs the message after the
     * superclass has handled it.
     */
    override fun processMessage(context: Context, message: DataMessage) {
        super.processMessage(context, message)
        LoggerFactory.getLogger(javaClass.simpleName).debug("receive message: $message")
    }
}
