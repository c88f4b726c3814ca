/*
 * Robolectric tests of an incoming call, from the ring to the end of the session, against a
 * BackendStandIn and a StandInCaller. setUp signs in, keeps the one user's uid and initializes the
 * WebRTC peer connection factory. dial opens a call at the backend and passes it to
 * rtcAgent.onDial. It then waits for the call in the controller and for the ringing screen's
 * intent, and builds that screen. The tests answer from the screen or through an AnswerCallEvent,
 * connect a CallerPeer, end the call from either side, and wait until the controller holds no
 * calls or sessions.
 */
package app.session

import android.content.Intent
import android.content.pm.ServiceInfo
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.RingingActivity
import com.bralezo.ardp.agent.RingingAnswerJob
import com.bralezo.ardp.agent.RingingHangupJob
import com.bralezo.ardp.agent.RtcService
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import org.webrtc.PeerConnectionFactory
import app.rtc.AnswerCallEvent
import rtc.HangupCallEvent
import stubs.backend.BackendStandIn
import stubs.backend.StandInCaller
import stubs.backend.Turn
import testutil.CallerPeer
import testutil.Screen
import testutil.WeChat
import testutil.until

@RunWith(RobolectricTestRunner::class)
class CallTest {
    private val app = RuntimeEnvironment.getApplication() as AgentApp
    private val backend = BackendStandIn()
    /**
     * A getter, so each use reads the controller that rtcAgent holds at that moment.
     */
    private val controller get() = app.rtcAgent.rtcController
    private lateinit var uid: String

    @Before
    fun setUp() = runBlocking {
        WeChat.signIn(app, backend, "caller-test")
        // single() throws unless the sign-in created exactly one user.
        uid = backend.state.users.keys.single()
        // The factory must be initialized before any peer connection is made in a test.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(app).createInitializationOptions())
    }

    @After
    fun tearDown() = backend.stop()


    /** Places a call from [caller]; returns the ringing screen once the device rings. */
    private fun dial(caller: StandInCaller, turns: List<Turn> = emptyList()): RingingActivity {
        val cno = caller.open(uid, turns)
        // Hands the call to the agent the same way a dial push would, with the cno, its SIP value
        // and the caller's alias.
        runBlocking { app.rtcAgent.onDial(cno, backend.v2.sipOf(cno), caller.alias) }
        until("the ring") { controller.calls.containsKey(cno) }
        // The ringing screen opens after the ring; an earlier call may have asked for the screen
        // capture consent (PermActivity) meanwhile.
        var intent: android.content.Intent? = null
        until("the ringing screen") {
            // Drains started activities until it finds a RingingActivity or the list runs out
            // (null). Activities ahead of it are consumed and dropped. If none is found, intent
            // stays null and the poll retries.
            intent = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == RingingActivity::class.java.name }
            intent != null
        }
        // Building from the captured intent gives the screen the call it was started for.
        return Robolectric.buildActivity(RingingActivity::class.java, intent).setup().get()
    }

    @Test
    fun anAnsweredCallConnectsAndTheDeviceHangsUp() = runBlocking {
        val caller = StandInCaller(backend, "Alice")
        val ringing = dial(caller)
        assertTrue("Alice is calling" in Screen.texts(ringing))

        // Answers from the ringing screen, as the screen's own answer would, using the call's cno.
        RingingAnswerJob(RingingActivity.CallerInfo(caller.call.cno), ringing)
        val peer = CallerPeer(caller)
        peer.answer()
        assertEquals(false, caller.awaitActived())
        // Bounds the wait for the peer connection to 10 seconds.
        withTimeout(10_000) { peer.connected.await() }

        AgentApp.events.send(HangupCallEvent(caller.call.cno, HangReport.Manual, null))
        // The backend must record the device's hang-up with the report "manual".
        assertEquals("manual", caller.awaitHangup().report)
        caller.awaitReleased()
        until("the session ends") { controller.sessions.isEmpty() && controller.calls.isEmpty() }
    }

    @Test
    fun aSecondCallEndedByTheServerEndsCleanly() = runBlocking {
        // A second run starts only after the first session and call are gone. This checks that a
        // server-side end leaves nothing behind that would block the next call.
        repeat(2) {
            val caller = StandInCaller(backend, "Bob")
            dial(caller)
            AgentApp.events.send(AnswerCallEvent(caller.call.cno, ScreenLockMode.Activity))
            CallerPeer(caller).answer()
            caller.awaitActived()
            // Here the call is ended from the caller's side rather than by the device.
            caller.release()
            until("the session ends") { controller.sessions.isEmpty() && controller.calls.isEmpty() }
        }
    }

    @Test
    fun aCallWhosePeerConnectionCannotBeMadeClosesItsSession() = runBlocking {
        val caller = StandInCaller(backend, "Gina")
        // The only turn entry points at an unreachable host, so the peer connection cannot be
        // made.
        dial(caller, listOf(Turn(listOf("nowhere"))))
        AgentApp.events.send(AnswerCallEvent(caller.call.cno, ScreenLockMode.Activity))
        // The session may stay in the map, so the test checks its completion instead of its
        // removal.
        until("the session closes") { controller.sessions[caller.call.cno]?.completion?.isCompleted == true }
    }

    @Test
    fun hangingUpWhileRingingEndsTheCall() = runBlocking {
        val caller = StandInCaller(backend, "Carol")
        val ringing = dial(caller)
        RingingHangupJob(RingingActivity.CallerInfo(caller.call.cno), ringing)
        assertEquals("manual", caller.awaitHangup().report)
        until("the call ends") { controller.calls.isEmpty() && controller.sessions.isEmpty() }
    }

    @Test
    fun anAnsweredCallRunsTheCallServiceInTheForegroundUntilItEnds() = runBlocking {
        val caller = StandInCaller(backend, "Dan")
        dial(caller)
        AgentApp.events.send(AnswerCallEvent(caller.call.cno, ScreenLockMode.Activity))
        CallerPeer(caller).answer()
        caller.awaitActived()
        // peek leaves the start in the queue, and nextStartedService below consumes it to build
        // the service.
        until("the call service starts") { shadowOf(app).peekNextStartedService()?.component?.className == RtcService::class.java.name }
        val service = Robolectric.buildService(RtcService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // The service must run with both foreground types together.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.foregroundServiceType)

        // The hang-up arrives as a second start command (startId 2), carrying the cno and a
        // HangReport extra.
        service.onStartCommand(Intent("hangupCall").putExtra("callCno", caller.call.cno).putExtra("report", HangReport.Manual), 0, 2)
        assertEquals("manual", caller.awaitHangup().report)
        caller.awaitReleased()
        // The hang-up must end with the service stopped, not only with the call released.
        until("the call service stops") { shadowOf(app).nextStoppedService?.component?.className == RtcService::class.java.name }
    }

    @Test
    fun theCallerHearsThatTheScreenLocked() = runBlocking {
        val caller = StandInCaller(backend, "Erin")
        dial(caller)
        AgentApp.events.send(AnswerCallEvent(caller.call.cno, ScreenLockMode.Activity))
        val peer = CallerPeer(caller)
        peer.answer()
        caller.awaitActived()
        peer.channel.await()
        // The notice is sent over the data channel, so the test waits until the session reports it
        // open.
        until("the channel opens") { controller.sessions[caller.call.cno]?.channelOpen?.isCompleted == true }

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // The exact JSON text the caller must receive after SCREEN_OFF.
        until("the notice") { """{"screenLockNotify":{}}""" in peer.received }
        caller.release()
        until("the session ends") { controller.sessions.isEmpty() && controller.calls.isEmpty() }
    }

    @Test
    fun theDeviceStaysAwakeWhileItRings() = runBlocking {
        val caller = StandInCaller(backend, "Frank")
        val ringing = dial(caller)
        // The latest wake lock taken while ringing, held from the ring until the call ends.
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        RingingHangupJob(RingingActivity.CallerInfo(caller.call.cno), ringing)
        caller.awaitHangup()
        until("the lock is released") { !lock.isHeld }
        assertFalse(lock.isHeld)
    }
}
