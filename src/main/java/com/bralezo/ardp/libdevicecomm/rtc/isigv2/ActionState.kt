/*
 * Action modes None, Guide and Control; DataChannelActionStateNotify sends the ordinal, so
 * reordering changes the values sent.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

enum class ActionState {
    None,
    Guide,
    Control;

    companion object {
    }
}
