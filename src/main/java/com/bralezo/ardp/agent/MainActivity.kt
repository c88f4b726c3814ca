/*
 * The agent's home screen, built with Compose: a user row and a notification card that follows
 * ActiveManager.state. Both view models belong to this activity and are shared by the card and the
 * row, with mainViewModel acting on userModel for refresh and sign-out. Every return to the
 * foreground refreshes the user, so a sign-in made in SignInActivity shows up here when the user
 * comes back. The card's Close either stops the agent or leaves the screen, depending on the state
 * when it is clicked.
 */
package com.bralezo.ardp.agent

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import app.active.ActiveManager
import app.active.ActiveRunningState
import app.active.ActiveStartingState
import app.agent.StopAgentTask
import app.signin.MainViewModel
import app.signin.UserModel
import app.util3.AppUtils
import kotlinx.coroutines.launch
import top.bralezo.ardp.agentstd.R
import ui.theme.colors.AppTheme

/** The launcher and the screen that every notification opens: the user and the agent's home card. */
class MainActivity : ComponentActivity() {
    /**
     * Refreshes and signs out the user held in userModel, which is passed to it on each call.
     */
    private val mainViewModel: MainViewModel by viewModels()
    /**
     * Holds the user that UserRow reads; null in userInfoState means nobody is signed in.
     */
    private val userModel: UserModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                Scaffold(topBar = { AppUtils.showStatusPanel(getString(R.string.app_name)) }) { padding ->
                    Column(modifier = Modifier.padding(padding)) {
                        UserRow()
                        // The `by` delegate means the onClose lambda reads the state at click
                        // time, not at composition time, so Close acts on the agent's current
                        // state.
                        val state by ActiveManager.state.collectAsState()
                        // starting is true only for ActiveStartingState. StopAgentTask runs in
                        // lifecycleScope, so it is cancelled if the activity is destroyed before
                        // it ends.
                        AppUtils.showNotificationCard(
                            starting = state is ActiveStartingState,
                            onOpen = {},
                            // While the agent starts or runs, Close stops it; otherwise it leaves the screen.
                            onClose = { if (state is ActiveRunningState || state is ActiveStartingState) lifecycleScope.launch { StopAgentTask()(this) } else finish() },
                            enabled = false,
                            onShowCredits = {},
                            onClearHistory = {},
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from SignInActivity, so the row reflects a
        // sign-in or sign-out made there.
        lifecycleScope.launch { mainViewModel.refreshUser(userModel) }
    }

    /** The signed-in user with the sign-out button, or the sign-in hint with the sign-in button. */
    @Composable
    private fun UserRow() {
        // A null user picks the sign-in branch for both the text column and the button.
        val user = userModel.userInfoState.value
        // Tied to this composition, so a pending sign-out is cancelled if the row leaves the
        // screen.
        val scope = rememberCoroutineScope()
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                if (user != null) {
                    // Falls back to the uid when there is no nick: a null nick with uid "42" shows
                    // "42" as the headline and again in the user_uid line.
                    Text(user.nick ?: user.uid, style = MaterialTheme.typography.headlineSmall)
                    Text(stringResource(R.string.user_uid, user.uid), style = MaterialTheme.typography.titleMedium)
                } else {
                    Text(stringResource(R.string.sign_in_hint), style = MaterialTheme.typography.titleMedium)
                }
            }
            if (user != null) {
                // Signs out through the view model; the row changes only once userInfoState does.
                Button(onClick = { scope.launch { mainViewModel.signOut(userModel) } }) { Text(stringResource(R.string.sign_out)) }
            } else {
                // Opens sign-in; onResume refreshes the user when this screen comes back.
                Button(onClick = { startActivity(Intent(this@MainActivity, SignInActivity::class.java)) }) {
                    Text(stringResource(R.string.sign_in))
                }
            }
        }
    }
}
