package agentstatus

/** A task of the agent failed. */
class TaskException(cause: Throwable? = null) : Exception(cause)
