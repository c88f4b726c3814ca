/*
 * Clipboard text carried in a data-channel message, such as the clipboard slot of
 * DataChannelUpMsg.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

class DataChannelClipboard(val text: String) {
}
