/*
 * Hosts the sign-in Compose UI in a secure window. Before the UI is set, onCreate builds a
 * LauncherHandler, registers its launcher so activity results flow back to onResult, and hands it
 * to SignInViewModel. From then on the view model can start activities for a result. Each forward
 * to activityTracker runs after the matching super call.
 */
package com.bralezo.ardp.agent

import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import app.agent.actions.SignInContent
import app.agent.actions.SignInViewModel
import app.core.LauncherHandler
import org.slf4j.LoggerFactory
import app.push.PushChannelSetup
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Sign-in screen. Its UI comes from SignInContent, and it forwards lifecycle events to the
 * optional activityTracker channel.
 */
class SignInActivity : ComponentActivity()  {
    private val viewModel by viewModels<SignInViewModel>()
    override fun onConfigurationChanged(newConfig: Configuration) {
        LoggerFactory.getLogger("SignInActivity").info("onConfigurationChanged called")
        super.onConfigurationChanged(newConfig)
        // activityTracker is nullable; when it is not set up, these forwards are skipped.
        PushChannelSetup.activityTracker?.j(newConfig)
    }

    override fun onDestroy() {
        LoggerFactory.getLogger("SignInActivity").info("onDestroy called")
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LoggerFactory.getLogger("SignInActivity").info("onCreate called, hashCode: ${hashCode()}")
        super.onCreate(savedInstanceState)
        val launcherHandler = LauncherHandler()
        // registerForActivityResult must be called before the activity reaches STARTED, which
        // doing it in onCreate satisfies. The handler gets its launcher before the view model sees
        // it.
        launcherHandler.launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { launcherHandler.onResult(it) }
        viewModel.launcherHandler = launcherHandler
        // FLAG_SECURE keeps this window's contents out of screenshots and off non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        enableEdgeToEdge()
        setContent {
            SignInContent(this)
        }
    }

    override fun onStart() {
        LoggerFactory.getLogger("SignInActivity").info("onStart called")
        super.onStart()
        // Pairs with the m() call in onStop, and both are skipped when activityTracker is null.
        PushChannelSetup.activityTracker?.l(this)
    }

    override fun onStop() {
        LoggerFactory.getLogger("SignInActivity").info("onStop called")
        super.onStop()
        PushChannelSetup.activityTracker?.m()
    }

}
