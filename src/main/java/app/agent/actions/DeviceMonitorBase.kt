package app.agent.actions

/** Watches the device (screen, power) for a call's session. */
open class DeviceMonitorBase
