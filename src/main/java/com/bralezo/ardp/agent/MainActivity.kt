package com.bralezo.ardp.agent

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import ui.theme.colors.AppTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import app.active.ActiveManager
import app.active.ActiveStartingState
import app.util3.AppUtils
import top.bralezo.ardp.agentstd.R

/** The launcher and the screen that every notification opens: the agent's home card. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                Scaffold(topBar = { AppUtils.showStatusPanel(getString(R.string.app_name)) }) { padding ->
                    Box(modifier = Modifier.padding(padding)) {
                        val state by ActiveManager.state.collectAsState()
                        AppUtils.showNotificationCard(
                            running = state is ActiveStartingState,
                            addonKey = {},
                            credits = { finish() },
                            enabled = false,
                            isCreditsBtnVisible = {},
                            creditsBgUrl = {},
                        )
                    }
                }
            }
        }
    }
}
