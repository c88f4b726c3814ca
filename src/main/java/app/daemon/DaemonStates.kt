package app.daemon

/** Told to the state machine when a daemon has been handed over. */
object DaemonStates
