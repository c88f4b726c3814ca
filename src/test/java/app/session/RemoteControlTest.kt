/*
 * Robolectric tests of what a caller can do once a call is answered: send touches and keys, share
 * the clipboard, receive notices and get video after consent. The qualifiers set a 500x1000 dp
 * screen at mdpi, which is 500x1000 pixels. connect rings the device, answers with an
 * AnswerCallEvent, connects a CallerPeer and waits until the data channel is open on both sides.
 * The tests then send JSON text over that channel and check the InputService shadow, the clipboard
 * or the peer's received messages. setUp and tearDown reset PermActivity.result and tearDown
 * destroys any bound InputService, so neither consent nor the service carries over between tests.
 */
package app.session

import android.accessibilityservice.AccessibilityService
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.RectF
import android.view.KeyEvent
import app.rtc.AnswerCallEvent
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.InputService
import com.bralezo.ardp.agent.PermActivity
import com.bralezo.ardp.agent.RingingActivity
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.webrtc.DataChannel
import org.webrtc.PeerConnectionFactory
import rtc.HangupCallEvent
import stubs.backend.BackendStandIn
import stubs.backend.CallerEvent
import stubs.backend.StandInCaller
import testutil.CallerPeer
import testutil.WeChat
import testutil.until

/** The caller's control over an answered call: input, clipboard, notices and the screen capture. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w500dp-h1000dp-mdpi")
class RemoteControlTest {
    private val app = RuntimeEnvironment.getApplication() as AgentApp
    private val backend = BackendStandIn()
    private val controller get() = app.rtcAgent.rtcController
    private lateinit var uid: String

    @Before
    fun setUp() = runBlocking {
        WeChat.signIn(app, backend, "control-test")
        uid = backend.state.users.keys.single()
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(app).createInitializationOptions())
        // Clearing the stored consent makes each test start without capture consent.
        PermActivity.result.value = null
    }

    @After
    fun tearDown() {
        // Only a service that was bound during the test is destroyed; serviceFlow is null
        // otherwise.
        InputService.serviceFlow.value?.onDestroy()
        PermActivity.result.value = null
        backend.stop()
    }


    /** Binds the accessibility service, as the system does once the user turns it on. */
    private fun bindInputService(): InputService {
        // setupService creates the service but does not connect it.
        val service = Robolectric.setupService(InputService::class.java)
        // Reflection is needed because AccessibilityService.onServiceConnected is protected.
        InputService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)
        return service
    }

    /**
     * Bundles what each test needs from one connected call.
     */
    private class Call(val caller: StandInCaller, val peer: CallerPeer, val channel: DataChannel)

    /** A call from the stand-in caller, answered and connected, with its data channel open. */
    private fun connect(): Call = runBlocking {
        val caller = StandInCaller(backend, "Dana")
        val cno = caller.open(uid)
        app.rtcAgent.onDial(cno, backend.v2.sipOf(cno), caller.alias)
        until("the ring") { controller.calls.containsKey(cno) }
        AgentApp.events.send(AnswerCallEvent(cno, ScreenLockMode.Activity))
        val peer = CallerPeer(caller)
        peer.answer()
        caller.awaitActived()
        /**
         * The channel must appear within 10 seconds.
         */
        val channel = withTimeout(10_000) { peer.channel.await() }
        /**
         * Both the WebRTC channel state and the session's own open signal must hold before
         * messages are sent.
         */
        until("the channel opens") { channel.state() == DataChannel.State.OPEN && controller.sessions[cno]?.channelOpen?.isCompleted == true }
        Call(caller, peer, channel)
    }

    private fun Call.send(json: String) {
        // Sent with binary set to false, so the device receives the JSON as text.
        channel.send(DataChannel.Buffer(ByteBuffer.wrap(json.toByteArray()), false))
    }

    private fun Call.hangUp() = runBlocking {
        AgentApp.events.send(HangupCallEvent(caller.call.cno, HangReport.Manual, null))
        caller.awaitHangup()
        until("the session ends") { controller.sessions.isEmpty() && controller.calls.isEmpty() }
    }

    /**
     * getValue throws if the controller has no session for this cno.
     */
    private val Call.session get() = controller.sessions.getValue(caller.call.cno)

    /**
     * Exactly one offer must appear in the caller's history, or single() throws.
     */
    private fun Call.offer() = caller.history.filterIsInstance<CallerEvent.Offer>().single().sdp

    /** The dispatched gesture's single stroke: its path's bounds and its start point. */
    private fun strokeBounds(service: InputService): RectF {
        // Exactly one gesture must have been dispatched, or single() throws.
        val gesture = shadowOf(service).gesturesDispatched.single().description()
        assertEquals(1, gesture.strokeCount)
        // computeBounds with exact set to true gives the path's real extent. A stroke that starts
        // and ends at one point gives an empty rect at that point.
        return RectF().also { gesture.getStroke(0).path.computeBounds(it, true) }
    }

    @Test
    fun aTouchLandsAsAGestureAtTheScaledPoint() {
        val service = bindInputService()
        val call = connect()
        // The screen is 500x1000: the caller's 1000x2000 view is twice as big.
        call.send("""{"touch":{"id":0,"action":0,"x":100,"y":200,"width":1000,"height":2000}}""")
        call.send("""{"touch":{"id":0,"action":1,"x":100,"y":200,"width":1000,"height":2000}}""")
        until("the gesture") { shadowOf(service).gesturesDispatched.isNotEmpty() }
        // 100 x 500/1000 = 50 and 200 x 1000/2000 = 100. The down and up share one point, so the
        // bounds are empty at (50, 100).
        assertEquals(RectF(50f, 100f, 50f, 100f), strokeBounds(service))
        call.hangUp()
    }

    @Test
    fun aDragOnANarrowerViewIsOneStrokeScaledByTheHeightRatio() {
        val service = bindInputService()
        val call = connect()
        // Width and height alike follow the height ratio (0.5), whatever the view's width.
        call.send("""{"touch":{"id":0,"action":0,"x":100,"y":200,"width":600,"height":2000}}""")
        call.send("""{"touch":{"id":0,"action":2,"x":300,"y":600,"width":600,"height":2000}}""")
        call.send("""{"touch":{"id":0,"action":1,"x":500,"y":1000,"width":600,"height":2000}}""")
        until("the gesture") { shadowOf(service).gesturesDispatched.isNotEmpty() }
        // With the 0.5 ratio, x goes 100 to 250 (at 500 wide) and y goes 200 to 500 (at 1000
        // high). The width ratio, 500/600, would have put the start near x = 83 instead.
        assertEquals(RectF(50f, 100f, 250f, 500f), strokeBounds(service))
        call.hangUp()
    }

    @Test
    fun aKeyPressArrivesAsThatKey() {
        val service = bindInputService()
        val call = connect()
        // A down (action 0) followed by an up (action 1) makes one press.
        call.send("""{"key":{"repeat":0,"keycode":${KeyEvent.KEYCODE_BACK},"action":0,"metaState":0}}""")
        call.send("""{"key":{"repeat":0,"keycode":${KeyEvent.KEYCODE_BACK},"action":1,"metaState":0}}""")
        until("the key") { shadowOf(service).globalActionsPerformed.isNotEmpty() }
        // The back key arrives as exactly one global back action, not as a key event.
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).globalActionsPerformed)
        call.hangUp()
    }

    @Test
    fun theClipboardGoesBothWays() {
        val call = connect()
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        call.send("""{"clipboard":{"text":"from the caller"}}""")
        // Text sent by the caller becomes the device's primary clip.
        until("the caller's text") { clipboard.primaryClip?.getItemAt(0)?.text == "from the caller" }

        clipboard.setPrimaryClip(ClipData.newPlainText("note", "from the device"))
        // A clip set on the device is sent to the caller in this exact JSON shape.
        until("the device's text") { """{"clipboard":{"text":"from the device"}}""" in call.peer.received }
        call.hangUp()
    }

    @Test
    fun theOfferHasVideoOnlyAfterTheCaptureConsent() {
        val first = connect()
        // The first call has no consent yet, so its offer has no video line.
        assertFalse("m=video" in first.offer())
        // The call asked for the consent; the system's dialog answers it.
        val ask = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == PermActivity::class.java.name }
        val perm = Robolectric.buildActivity(PermActivity::class.java, ask).setup().get()
        // Returns RESULT_OK to the result request that PermActivity made, as the system dialog
        // would.
        shadowOf(perm).receiveResult(shadowOf(perm).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent("grant"))
        first.hangUp()

        val second = connect()
        assertTrue("m=video" in second.offer())
        // The second call, made after consent, has a live video source.
        assertEquals(org.webrtc.MediaSource.State.LIVE, controller.videoSourceState.value!!.state())
        second.hangUp()
        // Hanging up clears the controller's video source.
        assertEquals(null, controller.videoSourceState.value)
    }

    @Test
    fun theCallerLearnsItMayControlAndWhetherAudioIsSent() {
        bindInputService()
        val call = connect()
        // Both notices must arrive after connect: control is allowed because the input service is
        // bound, and audio reports false.
        until("the notices") {
            """{"controlCapNotify":{"hasControlCap":true}}""" in call.peer.received &&
                """{"audioEnableNotify":{"enabled":false}}""" in call.peer.received
        }
        // Changing the capability on the session sends its notice to the caller.
        call.session.setGuideCapability(true)
        until("the guide notice") { """{"guideCapNotify":{"hasGuideCap":true}}""" in call.peer.received }
        call.hangUp()
    }

    @Test
    fun controlRevokedMidActionEndsTheAction() {
        bindInputService()
        val call = connect()
        // State 2 is requested from the caller, and the device echoes it back.
        call.send("""{"actionState":{"state":2}}""")
        until("control") { """{"actionStateNotify":{"state":2}}""" in call.peer.received }
        call.session.setControlCapability(false)
        until("the revocation") {
            // The order matters: the revoked capability comes first, then the action state drops
            // to 0, as the last two messages.
            call.peer.received.takeLast(2) == listOf("""{"controlCapNotify":{"hasControlCap":false}}""", """{"actionStateNotify":{"state":0}}""")
        }
        call.hangUp()
    }

    @Test
    fun controlIsRefusedWithoutTheAccessibilityService() {
        val call = connect()
        call.send("""{"actionState":{"state":2}}""")
        // With no InputService bound, the request for state 2 is answered with 0.
        until("the answer") { """{"actionStateNotify":{"state":0}}""" in call.peer.received }
        // The session's own state must stay None, not only the notice sent to the caller.
        assertEquals(com.bralezo.ardp.libdevicecomm.rtc.isigv2.ActionState.None, call.session.actionState)
        call.hangUp()
    }
}
