package agentstatus

import java.util.concurrent.atomic.AtomicBoolean

/** Odds and ends of the agent's own state. */
object MiscUtils {
    /** Whether a self-update download is under way. */
    val started = AtomicBoolean(false)
}
