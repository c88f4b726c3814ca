package input

/** The phase of a touch gesture. */
enum class MotionAction {
    Start,
    Move,
    End,
}
