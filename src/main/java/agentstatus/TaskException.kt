package agentstatus

/** A background task (a worker, a timer) did not complete. */
class TaskException(cause: Throwable? = null) : Exception(cause)
