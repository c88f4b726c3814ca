package handle

/** The daemon that the adb connection stands for: it needs no wake-up. */
class DaemonHandle
