package agent.control

/** Why the agent (re)attaches to its backend; the value is the attach request's note. */
enum class AgentEvent(val value: String) {
    /** The agent has started. */
    Start("start"),

    /** The backend paged the device over the push connection: report again. */
    Page("page"),

    /** The device's vendor-push subscription changed: hand the new one to the backend. */
    NotiSub("notisub"),

    /** The push connection dropped and is set up again. */
    Reconnect("reconnect"),
}
