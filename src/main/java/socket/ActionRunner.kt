package socket

import com.bralezo.ardp.agent.InputService
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelKey
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.DataChannelTouch
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.KeyAction
import android.view.KeyEvent

/**
 * Carries out the remote side's input on the device, through InputService (the accessibility
 * service); without it the input is dropped and false returned.
 */
open class ActionRunner {
    /** A touch in the caller's frame, scaled to the screen. */
    open fun touch(touch: DataChannelTouch): Boolean {
        val service = InputService.serviceFlow.value ?: return false
        service.touch(touch.toInputEvent(service.screenSize()))
        return true
    }

    open fun key(key: DataChannelKey): Boolean {
        val service = InputService.serviceFlow.value ?: return false
        val action = if (key.action == KeyAction.Down.ordinal) KeyEvent.ACTION_DOWN else KeyEvent.ACTION_UP
        service.key(key.keycode, action)
        return true
    }
}
