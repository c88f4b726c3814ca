package agentstatus

import kotlinx.serialization.Serializable

/** A log upload the server took: the id it answered with, and when (ms since the epoch). */
@Serializable
data class LogReport(val id: String, val date: Long)
