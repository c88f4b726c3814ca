/*
 * The incoming-call screen, started only through intent(), which puts the call number (cno) and
 * the caller's alias into private extras. onCreate reads both once, shows the alias in the title
 * and builds a CallerInfo from the cno. Answer and hang-up each launch a suspending job in
 * lifecycleScope, passing this activity as the context. The answer job posts an AnswerCallEvent to
 * AgentApp.events and then finishes this activity.
 */
package com.bralezo.ardp.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import top.bralezo.ardp.agentstd.R
import ui.theme.colors.AppTheme

/** The incoming-call screen: who calls, with answer and hang-up. */
class RingingActivity : ComponentActivity() {

    /** The ringing call. */
    class CallerInfo(val sid: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * A missing extra gives an empty string rather than null, so the screen still opens.
         */
        val info = CallerInfo(intent.getStringExtra(EXTRA_CNO) ?: "")
        /**
         * Without an alias the title is formatted with an empty string.
         */
        val alias = intent.getStringExtra(EXTRA_ALIAS) ?: ""
        setContent {
            AppTheme {
                Column(
                    modifier = Modifier.fillMaxSize().padding(32.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // ringing_title takes the alias as its single format argument.
                    Text(stringResource(R.string.ringing_title, alias), style = MaterialTheme.typography.headlineSmall)
                    Row(modifier = Modifier.padding(top = 32.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                        // Runs in lifecycleScope, so the job is cancelled if the activity is
                        // destroyed first. Each tap launches the job again.
                        OutlinedButton(onClick = { lifecycleScope.launch { RingingHangupJob(info, this@RingingActivity) } }) {
                            Text(stringResource(R.string.hang_up))
                        }
                        // RingingAnswerJob casts its context to Activity to finish it, so the
                        // activity itself must be passed here, not the application context.
                        Button(onClick = { lifecycleScope.launch { RingingAnswerJob(info, this@RingingActivity) } }) {
                            Text(stringResource(R.string.answer))
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Private keys: only intent() writes them and only onCreate reads them.
         */
        private const val EXTRA_CNO = "top.bralezo.ardp.agentstd.EXTRA_CALL_CNO"
        private const val EXTRA_ALIAS = "top.bralezo.ardp.agentstd.EXTRA_CALL_ALIAS"

        /**
         * For example, intent(ctx, "17", "Desk") opens a screen whose title carries "Desk" and
         * whose CallerInfo.sid is "17".
         */
        fun intent(context: Context, cno: String, alias: String): Intent =
            Intent(context, RingingActivity::class.java).putExtra(EXTRA_CNO, cno).putExtra(EXTRA_ALIAS, alias)
    }
}
