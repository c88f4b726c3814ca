package input

/** One touch point in the device's screen coordinates. */
data class InputEvent(val action: MotionAction, val pointerId: Int, val x: Int, val y: Int)
