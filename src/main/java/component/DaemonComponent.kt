package component

import agentstatus.readStringKey
import com.bralezo.ardp.agent.AgentApp
import lookup.DaemonLookupException

/** The helper app's component that wakes its daemon, as its last wake-up configured it. */
object DaemonComponent {
    const val PACKAGE_KEY = "addon_pkg"
    const val CLASS_KEY = "addon_clz"

    suspend fun packageName(): String = read(PACKAGE_KEY)

    suspend fun className(): String = read(CLASS_KEY)

    private suspend fun read(key: String): String =
        readStringKey(AgentApp.instance, key) as String? ?: throw DaemonLookupException("no $key: the helper app has not woken the agent yet")
}
