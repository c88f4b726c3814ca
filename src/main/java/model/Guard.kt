package model

/** What a start of the guard service asks of it (extra EXTRA_COMMAND_TYPE). */
enum class CommandType {
    NONE,
    SID_QUERY,
    SID_CANCEL,
    SID_STOP,
    PAIRING_PORT_START,
    PAIRING_PORT_STOP,
    PAIRING_NOTIFICATION_CLICKED,
    PAIRING_NOTIFICATION_INPUT,
}

/** The device state kept under key 4, by ordinal. */
enum class DeviceState {
    FAILURE,
    ASSISTANCE,
    GUARD,
    NEED_LOGIN,
}

/** The guard service's view of its daemon. */
enum class DaemonStatus {
    UNINITIALIZED,
}

/** Work that the guard service runs one at a time, in the order it was sent. */
sealed class DaemonTask {
    abstract suspend fun run()

    class Block(private val block: suspend () -> Unit) : DaemonTask() {
        override suspend fun run() = block()
    }

    companion object {
        fun create(block: suspend () -> Unit): DaemonTask = Block(block)
    }
}
