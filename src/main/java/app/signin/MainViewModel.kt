package app.signin

import android.content.Context
import androidx.lifecycle.ViewModel
import app.active.StartingState
import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The main screen's model. */
class MainViewModel : ViewModel() {

    /** Starts the agent: its state machine leaves idle for the starting state. */
    fun start(context: Context, scope: CoroutineScope) {
        scope.launch { AgentApp.commandChannel.send(StartingState) }
    }
}
