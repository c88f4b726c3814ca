/*
 * Shows a sign-in screen with two buttons whose clicks go to a view model scoped to the hosting
 * activity. One path starts an authorization through WxSignInViewModel and finishes the activity
 * once that view model's success deferred completes. The other runs oneClickLogin with this
 * model's launcherHandler. Both run in viewModelScope, so clearing the model cancels any wait
 * still pending.
 */
package app.agent.actions

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.core.LauncherHandler
import app.signin.WxSignInViewModel
import app.signin.oneClickLogin
import kotlinx.coroutines.launch
import top.bralezo.ardp.agentstd.R
import ui.theme.colors.AppTheme

/** The sign-in screen's model: the sign-ins the agent offers. */
class SignInViewModel : ViewModel() {
    /**
     * This has to be assigned before signInOneClick runs, because reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var launcherHandler: LauncherHandler

    /** Asks WeChat to sign the user in; the screen closes once the sign-in succeeded. */
    fun signInWithWx(activity: Activity) {
        val wx = WxSignInViewModel.instance
        wx.requestAuth(activity)
        // The deferred is read after requestAuth. The activity finishes only if the deferred
        // completes; otherwise the coroutine waits until the model is cleared.
        val done = wx.signInSuccessDeferred
        viewModelScope.launch {
            done.await()
            activity.finish()
        }
    }

    fun signInOneClick(activity: Activity) {
        viewModelScope.launch { oneClickLogin(activity, launcherHandler) }
    }
}

@Composable
fun SignInContent(activity: ComponentActivity) {
    // The model is keyed to the activity's store, so recompositions and configuration changes
    // reuse one model and its launcherHandler.
    val vm: SignInViewModel = viewModel(viewModelStoreOwner = activity)
    AppTheme {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(stringResource(R.string.sign_in), style = MaterialTheme.typography.headlineSmall)
            Button(onClick = { vm.signInWithWx(activity) }) { Text(stringResource(R.string.sign_in_wechat)) }
            OutlinedButton(onClick = { vm.signInOneClick(activity) }) { Text(stringResource(R.string.sign_in_one_click)) }
        }
    }
}
