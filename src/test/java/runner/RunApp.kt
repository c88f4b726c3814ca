package runner

import android.os.Looper
import app.call.notify.ApiConfig
import app.call.notify.TokenChecker
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn
import testutil.Screen
import testutil.WeChat
import top.bralezo.ardp.agentstd.wxapi.WXEntryActivity

/**
 * Starts the app in its host as Android does at launch (the Application, then the launcher
 * activity), against the backend stand-in, and prints what the screen shows; then signs in
 * through WeChat (the runner hands the app WeChat's answer) and prints the screen again.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test
    fun run() {
        val backend = BackendStandIn()
        ApiConfig.set(System.getProperty("ardp.baseUrl") ?: backend.start())
        val app = RuntimeEnvironment.getApplication() as AgentApp
        runBlocking { app.startJob.join() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        print("home", main.get())

        Robolectric.buildActivity(WXEntryActivity::class.java, WeChat.authResponse(app, "runner-code")).setup()
        val deadline = System.currentTimeMillis() + 10_000
        while (!runBlocking { TokenChecker.hasToken() } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        main.pause().resume()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        print("after the WeChat sign-in", main.get())
        backend.stop()
    }

    private fun print(title: String, activity: MainActivity) {
        println("=== $title ===")
        Screen.texts(activity).forEach { println(it) }
    }
}
