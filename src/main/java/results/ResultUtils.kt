package results

/** Facts about the daemon modes. */
object ResultUtils {
    /** The daemon that brings the accessibility service: the helper app's. */
    fun a11yDaemonMode(): String = "addon"
}
