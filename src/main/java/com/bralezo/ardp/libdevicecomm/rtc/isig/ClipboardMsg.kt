/*
 * Data-channel message of type "clipboard" that carries text marked with JsonField. Two messages
 * are equal when their text is equal, and the hash is the text's hash, so equals and hashCode
 * agree.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions.JsonField

class ClipboardMsg(@JsonField val text: String) :
    DataChannelMsg("clipboard") {
    override fun toString(): String {
        return "ClipboardMsg(text=$text)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClipboardMsg) return false
        return text == other.text
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }
}
