package com.bralezo.ardp.agent

import android.content.Context
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * The app as the tests run it (robolectric.properties names it): AgentApp, with ACRA initialised
 * as at start, but a crash on a background thread goes to the JVM's own handler. ACRA's handler
 * would end the process after its report, and the process here is the test JVM.
 *
 * After each test it runs what is still queued on the main looper: Compose's main dispatcher is
 * shared by all tests, and a dispatch that Robolectric's reset drops would stop it for the rest.
 */
class TestAgentApp : AgentApp(), TestLifecycleApplication {
    override fun attachBaseContext(base: Context) {
        val jvmHandler = Thread.getDefaultUncaughtExceptionHandler()
        super.attachBaseContext(base)
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler)
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        shadowOf(Looper.getMainLooper()).idle()
    }
}
