package agentstatus

import org.slf4j.LoggerFactory

/** The app's tagged log, written through slf4j; each tag is a logger name. */
object AppLog {
    private fun of(tag: String) = LoggerFactory.getLogger(tag)

    fun log(tag: String, msg: String) = of(tag).info(msg)
    fun logTrace(tag: String, msg: String) = of(tag).trace(msg)
    fun logVerbose(tag: String, msg: String) = of(tag).trace(msg)
    fun logDebug(tag: String, msg: String) = of(tag).debug(msg)
    fun logInfo(tag: String, msg: String) = of(tag).info(msg)
    fun logWarn(tag: String, msg: String) = of(tag).warn(msg)
    fun logWarning(tag: String, msg: String) = of(tag).warn(msg)
    fun logWarnWithThrowable(tag: String, msg: String, e: Throwable) = of(tag).warn(msg, e)
    fun logError(tag: String, msg: String, e: Throwable? = null) = of(tag).error(msg, e)
    fun logError(tag: String, e: Throwable) = of(tag).error(e.toString(), e)
    fun logErrorWithCause(tag: String, msg: String, e: Throwable) = of(tag).error(msg, e)
    fun logEnter(tag: String, msg: String) = of(tag).trace(msg)
    fun logLeave(tag: String, msg: String) = of(tag).trace(msg)
    fun trace(tag: String, msg: String) = logTrace(tag, msg)
    fun debug(tag: String, msg: String) = logDebug(tag, msg)
    fun error(tag: String, e: Throwable) = logError(tag, e)
    fun errorWithCause(tag: String, msg: String, e: Throwable) = logErrorWithCause(tag, msg, e)
}

/** The agent's tagged log, the same log as [AppLog]. */
object AgentLog {
    fun debug(tag: String, msg: String) = AppLog.logDebug(tag, msg)
    fun info(tag: String, msg: String) = AppLog.logInfo(tag, msg)
    fun warn(tag: String, msg: String) = AppLog.logWarn(tag, msg)
    fun error(tag: String, msg: String) = AppLog.logError(tag, msg)
}
