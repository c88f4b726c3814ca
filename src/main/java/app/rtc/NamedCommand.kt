package app.rtc

/** A command for the agent's state machine, named for the logs, that runs [block]. */
class NamedCommand(val name: String, val block: suspend () -> Unit) {
    override fun toString() = name
}
