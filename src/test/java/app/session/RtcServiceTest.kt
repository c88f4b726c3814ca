/*
 * Checks that RtcService stops itself when an answer arrives for call 1001 without any call having
 * been set up first.
 */
package app.session

import android.content.Intent
import com.bralezo.ardp.agent.RtcService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RtcServiceTest {
    @Test
    fun aRelayedAnswerBeforeStartStopsTheService() {
        val service = Robolectric.buildService(RtcService::class.java, Intent("answerCall").putExtra("callCno", "1001"))
            .create().startCommand(0, 1).get()
        // The service must stop itself from that first start command.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
