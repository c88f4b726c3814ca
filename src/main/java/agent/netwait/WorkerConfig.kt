package agent.netwait

import kotlinx.serialization.Serializable

/** One HTTP request for [WorkerLauncher.executeHttp]: method, URL and JSON body. */
@Serializable
data class WorkerConfig(val url: String, val method: String = "GET", val body: String? = null)
