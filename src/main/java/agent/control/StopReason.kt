package agent.control

/** Why the agent stops. */
enum class StopReason {
    ManualStop,
    DuplicateTid,
    Abuse,
    Unauthorized,
    FailedToRequestDaemonDuringStarting,
    FailedToRequestAddonDaemonDuringStarting,
    ForegroundStartFailure,
    ForegroundServiceFailure,
}
