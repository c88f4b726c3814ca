package app.agent.actions

import android.content.res.Configuration
import com.bralezo.ardp.agent.AgentApp

/** The screen's configuration changed (e.g. it turned): the capture follows the new screen size. */
suspend fun ConfigChangeHandler(config: Configuration) {
    val controller = AgentApp.instance.rtcAgent.rtcController
    controller.taskDispatcher.send(null) { controller.changeCaptureFormat() }
}
