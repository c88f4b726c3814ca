package app.active

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The agent's state as other parts read it. */
object ActiveState {
    class ReadOnly<T>(val flow: StateFlow<T>)

    /** The state machine's current state. */
    val state = ReadOnly(ActiveManager.state)

    /** Whether the agent holds the daemon's event channel; null before it was asked. */
    val eventHolder = MutableStateFlow<Boolean?>(null)
    val eventHolderReadOnly = ReadOnly<Boolean?>(eventHolder)

    /** Set when the call service should show that it was reset after a fault. */
    val resetAfterFault = MutableStateFlow(false)
}
