package app.agent.actions

import android.content.Context
import android.provider.Settings
import com.bralezo.ardp.agent.AgentApp

/** The agent's link to its device and daemon. */
object DaemonManager {
    fun getInstance(): Context = AgentApp.instance

    /** This terminal's id, stable for the device. */
    fun getTermId(): String =
        Settings.Secure.getString(AgentApp.instance.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
}
