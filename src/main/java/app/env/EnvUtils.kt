package app.env

import agentstatus.AgentSettings

/** The device environment the agent works in. */
object EnvUtils {
    /** How the agent reaches the device: "stand", "isolate", "addon" or "adb". */
    fun securityLevel(): String = AgentSettings.securityLevel.flow.value
}
