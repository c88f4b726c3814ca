package app.call.notify

import kotlinx.serialization.json.Json

/**
 * Where the agent's backend is. The address is a setting: the system property `ardp.baseUrl`
 * (or [set]) points it elsewhere, e.g. at a local server.
 */
object ApiConfig {
    const val DEFAULT_BASE_URL = "https://agent.example"

    @Volatile
    private var base: String = System.getProperty("ardp.baseUrl") ?: DEFAULT_BASE_URL

    /** The backend's origin, with no trailing slash; it is also the key of its cookies. */
    fun baseUrl(): String = base

    fun set(url: String) {
        base = url.removeSuffix("/")
    }
}

/** The one kotlinx Json of the app. */
object JsonHolder {
    val json = Json { ignoreUnknownKeys = true }
}
