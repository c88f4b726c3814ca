package agentstatus

/** Names where a traced lock is taken: the current thread. */
object TraceTag {
    fun buildTag(): String = "[${Thread.currentThread().name}]"
}
