/*
 * Device-to-server message with one nullable slot each for answer, activation, hangup and
 * delivery; each factory here fills exactly one slot.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

import com.google.gson.Gson

class DeviceUpMsg constructor(
    private val answer: CallAnswer? = null,
    private val actived: CallActived? = null,
    private val hangup: CallHangup? = null,
    private val deliver: CallDeliver? = null
) : UpDownMsgBase() {

    companion object {
        fun forDelivery(content: DeliveryContent): DeviceUpMsg {
            // A default Gson serializes the content to a JSON string, so CallDeliver carries it as
            // text inside the outer message.
            val content = Gson().toJson(content)
            val delivery = CallDeliver(content)
            return DeviceUpMsg(deliver=delivery)
        }

        fun forHangup(report: HangReport, note: HangNote?): DeviceUpMsg {
            val content = report.value
            // A null note becomes an empty string, so CallHangup never receives null.
            val note = note?.value ?: ""
            val hang = CallHangup(content, note)
            return DeviceUpMsg(hangup=hang)
        }
    }
}
