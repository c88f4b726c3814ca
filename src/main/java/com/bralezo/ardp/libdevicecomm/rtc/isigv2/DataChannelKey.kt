/*
 * Key event fields; keycode and action are readable, while repeat and metaState stay private.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

class DataChannelKey {
    private var repeat: Int = 0
    var keycode: Int = 0
        private set
    var action: Int = 0
        private set
    private var metaState: Int = 0
}
