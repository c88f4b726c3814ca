package app.signin

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import app.active.StartingState
import app.call.notify.TokenChecker
import app.ui.addon.SignInRepository
import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/** The main screen's model. */
class MainViewModel : ViewModel() {

    /** Starts the agent: its state machine leaves idle for the starting state. */
    fun start(context: Context, scope: CoroutineScope) {
        StartingState.screen = WeakReference(context as? Activity)
        scope.launch { AgentApp.commandChannel.send(StartingState) }
    }

    /** Shows the signed-in user, asked of the backend; nobody once the token is gone. */
    suspend fun refreshUser(userModel: UserModel) {
        if (TokenChecker.hasToken()) userModel.requestUserInfo(SignInRepository)
        if (!TokenChecker.hasToken()) userModel.userInfoState.value = null
    }

    suspend fun signOut(userModel: UserModel) {
        SignInRepository.signOut()
        userModel.userInfoState.value = null
    }
}
