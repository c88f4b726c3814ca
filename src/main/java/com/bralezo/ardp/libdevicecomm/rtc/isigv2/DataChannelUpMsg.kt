/*
 * Outgoing data-channel message with one nullable slot per notification kind. Callers fill only
 * the slot they need, and UpDownMsgBase.hasSingleHandler checks this by counting non-null
 * properties.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

class DataChannelUpMsg constructor(
    private val clipboard: DataChannelClipboard? = null,
    private val guideCapNotify: DataChannelGuideCapNotify? = null,
    private val controlCapNotify: DataChannelControlCapNotify? = null,
    private val actionStateNotify: DataChannelActionStateNotify? = null,
    private val powerStateNotify: DataChannelPowerStateNotify? = null,
    private val screenLockNotify: DataChannelScreenLockNotify? = null,
    private val screenUnlockNotify: DataChannelScreenUnlockNotify? = null,
    private val audioEnableNotify: DataChannelAudioEnableNotify? = null
) : UpDownMsgBase() {

    companion object {
        /**
         * Fills only actionStateNotify and leaves every other slot null, so hasSingleHandler
         * returns true for the result.
         */
        fun forActionState(state: ActionState): DataChannelUpMsg {
            val notify = DataChannelActionStateNotify(state)
            return DataChannelUpMsg(actionStateNotify = notify)
        }
    }
}
