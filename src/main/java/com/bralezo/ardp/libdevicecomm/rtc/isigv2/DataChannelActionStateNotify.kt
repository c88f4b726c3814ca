/*
 * Wraps an ActionState as its ordinal, so None sends 0 and Control sends 2.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

class DataChannelActionStateNotify(state: ActionState) {
    private val state: Int = state.ordinal
}
