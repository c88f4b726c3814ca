package runner

import com.bralezo.ardp.agent.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.Screen

/**
 * Starts the app in its host as Android does at launch (the Application, then the launcher
 * activity) and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("=== screen ===")
        Screen.texts(activity).forEach { println(it) }
    }
}
