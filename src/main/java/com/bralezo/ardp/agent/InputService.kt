package com.bralezo.ardp.agent

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityServiceInfo
import android.accessibilityservice.GestureDescription
import android.graphics.Path
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.SystemClock
import android.view.Display
import android.view.KeyEvent
import android.view.accessibility.AccessibilityEvent
import com.bralezo.ardp.libdevicecomm.rtc.Size
import input.InputEvent
import input.MotionAction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Exposes the live connected instance through serviceFlow, so collectors can tell whether the
 * accessibility service is currently bound.
 */
class InputService : AccessibilityService() {
    companion object {
        private val serviceState = MutableStateFlow<InputService?>(null)
        val serviceFlow = serviceState.asStateFlow()

        /** The keys the system does as global actions. */
        private val globalActions = mapOf(
            KeyEvent.KEYCODE_BACK to GLOBAL_ACTION_BACK,
            KeyEvent.KEYCODE_HOME to GLOBAL_ACTION_HOME,
            KeyEvent.KEYCODE_APP_SWITCH to GLOBAL_ACTION_RECENTS,
            KeyEvent.KEYCODE_NOTIFICATION to GLOBAL_ACTION_NOTIFICATIONS,
            KeyEvent.KEYCODE_POWER to GLOBAL_ACTION_LOCK_SCREEN,
        )
    }

    private var stroke: Path? = null
    private var strokeStartedAt = 0L

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reset on destroy so collectors never keep a destroyed service.
        serviceState.value = null
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        // Keys other than the global ones go through the service's input method (API 33).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            serviceInfo?.let { it.flags = it.flags or AccessibilityServiceInfo.FLAG_INPUT_METHOD_EDITOR; serviceInfo = it }
        }
        serviceState.value = this
    }

    /** The screen's full size in pixels, the frame touches are scaled to. */
    fun screenSize(): Size {
        val point = Point()
        @Suppress("DEPRECATION")
        getSystemService(DisplayManager::class.java)!!.getDisplay(Display.DEFAULT_DISPLAY).getRealSize(point)
        return Size(point.x, point.y)
    }

    /** A touch point: the stroke is drawn from Start through the moves and dispatched at End. */
    fun touch(event: InputEvent) {
        val x = event.x.toFloat()
        val y = event.y.toFloat()
        when (event.action) {
            MotionAction.Start -> {
                stroke = Path().apply { moveTo(x, y) }
                strokeStartedAt = SystemClock.uptimeMillis()
            }
            MotionAction.Move -> stroke?.lineTo(x, y)
            MotionAction.End -> {
                val path = stroke ?: return
                stroke = null
                path.lineTo(x, y)
                val duration = (SystemClock.uptimeMillis() - strokeStartedAt)
                    .coerceIn(1L, GestureDescription.getMaxGestureDuration())
                val gesture = GestureDescription.Builder()
                    .addStroke(GestureDescription.StrokeDescription(path, 0, duration))
                    .build()
                dispatchGesture(gesture, null, null)
            }
        }
    }

    /**
     * A key: back, home, recents, notifications and power are the system's global actions, done
     * when the key goes up; other keys go to the focused input through the service's input method.
     */
    fun key(keycode: Int, action: Int) {
        val global = globalActions[keycode]
        if (global != null) {
            if (action == KeyEvent.ACTION_UP) performGlobalAction(global)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            inputMethod?.currentInputConnection?.sendKeyEvent(KeyEvent(action, keycode))
        }
    }
}
