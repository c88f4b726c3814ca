package agent.serialization

import app.call.notify.JsonHolder
import kotlinx.serialization.json.Json

/** The app's Json. */
val json: Json get() = JsonHolder.json
