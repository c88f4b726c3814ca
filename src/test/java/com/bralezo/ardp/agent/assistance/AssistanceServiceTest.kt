package com.bralezo.ardp.agent.assistance

import agentstatus.Prefs
import android.content.Intent
import app.call.notify.ApiConfig
import app.call.notify.TokenChecker
import app.ui.addon.SignInRepository
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.PermActivity
import com.bralezo.ardp.agent.RingingActivity
import com.bralezo.ardp.agent.RingingAnswerJob
import com.bralezo.ardp.agent.RingingHangupJob
import com.bralezo.ardp.libdevicecomm.rtc.Call
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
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
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import session.CommandType
import stubs.backend.BackendStandIn
import stubs.backend.CallerEvent
import stubs.backend.StandInCaller
import testutil.WeChat
import top.bralezo.ardp.agentstd.wxapi.WXEntryActivity

/** Device state 1: the assistance service takes v1 calls from the stand-in caller. */
@RunWith(RobolectricTestRunner::class)
class AssistanceServiceTest {
    private val app = RuntimeEnvironment.getApplication() as AgentApp
    private val backend = BackendStandIn()
    private var service: AssistanceService? = null
    private lateinit var uid: String

    @Before
    fun setUp() = runBlocking {
        ApiConfig.set(backend.start())
        app.startJob.join()
        SignInRepository.signOut()
        Prefs.writeInt(app, 4, 1)
        // The capture consent, as the system's dialog hands it back to PermActivity.
        PermActivity.result.value = PermActivity.Result().also { it.type = PermActivity.ResultType.AGREE; it.data = Intent("grant") }
    }

    @After
    fun tearDown() {
        // Destroys the service the test started, clears the static consent and writes 0 back under
        // key 4, so nothing of this test reaches the next one; the backend is stopped last.
        service?.onDestroy()
        PermActivity.result.value = null
        runBlocking { Prefs.writeInt(app, 4, 0) }
        backend.stop()
    }

    // One task at a time: a screen left from another test animates without end once the agent runs.
    private fun until(what: String, check: suspend () -> Boolean) = testutil.until(what, 10_000, oneTask = true, check = check)

    private fun signIn() {
        Robolectric.buildActivity(WXEntryActivity::class.java, WeChat.authResponse(app, "assist-test")).setup()
        until("the token") { TokenChecker.hasToken() }
        uid = backend.state.users.keys.single()
    }

    /** Starts the service as the system does, and waits until it is attached on the v1 socket. */
    private fun start(): AssistanceService {
        // get() builds the service without running its lifecycle; onCreate and onStartCommand are
        // called by hand, and the instance is kept for tearDown.
        val s = Robolectric.buildService(AssistanceService::class.java).get()
        service = s
        s.onCreate()
        s.onStartCommand(AssistanceService.createIntent(app), 0, 1)
        return s
    }

    private fun attached(): AssistanceService = start().also { until("the attach") { backend.v1.attached.isNotEmpty() } }

    /**
     * Sends a command as a start intent carrying the command type and the call sid, with start id
     * 2.
     */
    private fun command(type: CommandType, sid: Int) = service!!.onStartCommand(
        AssistanceService.createIntent(app)
            .putExtra("top.bralezo.ardp.agentstd.EXTRA_COMMAND_TYPE", type)
            .putExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_COMMAND_SID", sid), 0, 2
    )

    /**
     * Reads the latest call-event map the service replayed; a sid with no entry gives null, which
     * the tests take as an ended call.
     */
    private fun statusOf(sid: Int) = service!!.callEventsFlow.replayCache.lastOrNull()?.get(sid)?.status

    /** Places a v1 call from [caller]; returns its sid once the ringing screen shows it. */
    private fun ring(caller: StandInCaller): Int = ringOnScreen(caller).first

    /** Places a v1 call from [caller]; returns its sid and the ringing screen that shows it. */
    private fun ringOnScreen(caller: StandInCaller): Pair<Int, RingingActivity> {
        // dialV1 returns the sid under which the device sees this call.
        val sid = runBlocking { caller.dialV1(uid) }
        until("the ring") { statusOf(sid) == Call.Status.RING }
        var screen: Intent? = null
        until("the ringing screen") {
            // Each nextStartedActivity call takes that intent off the queue, so non-matching
            // activities are dropped; the search stops at the RingingActivity whose call number
            // equals the sid.
            screen = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull {
                it.component?.className == RingingActivity::class.java.name &&
                    it.getStringExtra("top.bralezo.ardp.agentstd.EXTRA_CALL_CNO") == sid.toString()
            }
            screen != null
        }
        // The ringing screen is built from the very intent the service started.
        return sid to Robolectric.buildActivity(RingingActivity::class.java, screen).setup().get()
    }

    /** Hands the service the start command that the app sent it, as the system does. */
    private fun deliverCommand() {
        var command: Intent? = null
        until("the service command") {
            // Drains started services until one carries a command type, which is how the ringing
            // screen's jobs send their answer or hangup; it is delivered with start id 3.
            command = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.hasExtra("top.bralezo.ardp.agentstd.EXTRA_COMMAND_TYPE") }
            command != null
        }
        service!!.onStartCommand(command, 0, 3)
    }

    @Test
    fun aV1CallRingsOnTheRingingScreen() {
        signIn()
        attached()
        val caller = StandInCaller(backend, "Erin")
        ring(caller)
        assertEquals("ringing", caller.call.state)
    }

    @Test
    fun anAnsweredCallConnectsAndHangupEndsIt() = runBlocking {
        signIn()
        attached()
        val caller = StandInCaller(backend, "Frank")
        val sid = ring(caller)
        command(CommandType.ANSWER, sid)
        // The answer reaches the caller as accept, after which the device sends its offer.
        assertEquals("accept", caller.awaitAction())
        val peer = V1Peer(caller)
        // Completes the SDP and candidate exchange; only once the peers connect does the call
        // become active.
        peer.answer()
        until("the peers connect") { peer.connected.isCompleted }
        until("the call is active") { statusOf(sid) == Call.Status.ACTIVE }

        command(CommandType.HANGUP, sid)
        assertEquals("hangup", caller.awaitAction())
        caller.awaitReleased()
        // After the hangup and the caller's release, the sid leaves the event map.
        until("the call ends") { statusOf(sid) == null }
    }

    @Test
    fun anAnswerWithoutAVideoSourceIsAHangupAndLeavesTheSetupUndone() = runBlocking {
        signIn()
        attached()
        val caller = StandInCaller(backend, "Kim")
        val sid = ring(caller)
        // The screen can't be captured: the engine's factory is gone.
        val controller = AssistanceService::class.java.getDeclaredField("rtcController").apply { isAccessible = true }.get(service) as rtc.RtcController
        controller.peerConnectionFactory!!.dispose()
        // The session is taken before the answer, so its flag can be checked after the hangup.
        val session = controller.sessions.getValue(sid)
        command(CommandType.ANSWER, sid)
        assertEquals("hangup", caller.awaitAction())
        // Not taken as set up: an answer that comes before the release tries the setup again.
        assertFalse(session.initialized)
    }

    @Test
    fun theRingingScreenAnswersAndRejectsV1Calls() = runBlocking {
        signIn()
        attached()
        val caller = StandInCaller(backend, "Ivy")
        val (sid, screen) = ringOnScreen(caller)
        // Building the job acts on the screen; the service command it sends is then delivered by
        // hand.
        RingingAnswerJob(RingingActivity.CallerInfo(sid.toString()), screen)
        deliverCommand()
        assertEquals("accept", caller.awaitAction())
        val peer = V1Peer(caller)
        peer.answer()
        until("the peers connect") { peer.connected.isCompleted }

        val second = StandInCaller(backend, "Jack")
        val (sid2, screen2) = ringOnScreen(second)
        // The hangup job on a ringing call reaches the caller as reject, not hangup.
        RingingHangupJob(RingingActivity.CallerInfo(sid2.toString()), screen2)
        deliverCommand()
        assertEquals("reject", second.awaitAction())
    }

    @Test
    fun aSecondCallWhileOneRingsIsBusy() = runBlocking {
        signIn()
        attached()
        ring(StandInCaller(backend, "Gina"))
        val second = StandInCaller(backend, "Hank")
        // The first call is still ringing, so the second caller gets busy.
        second.dialV1(uid)
        assertEquals("busy", second.awaitAction())
    }

    @Test
    fun leavingStateOneStopsTheService() {
        signIn()
        val s = attached()
        // Writing 2 under key 4 moves the device out of state 1, and the service must stop itself.
        runBlocking { Prefs.writeInt(app, 4, 2) }
        until("the stop") { shadowOf(s).isStoppedBySelf }
    }

    @Test
    fun withoutATokenTheDeviceNeedsLogin() {
        // Without a sign-in there is no token, so the service writes 3 under key 4 and never
        // attaches.
        start()
        until("need-login") { Prefs.readInt(app, 4) == 3 }
        assertTrue(backend.v1.attached.isEmpty())
    }

    /** The caller's WebRTC side on the v1 signalling: sdp and candidates travel as p2p texts. */
    private class V1Peer(private val caller: StandInCaller) {
        /**
         * Completed once the connection reaches CONNECTED; the tests poll isCompleted.
         */
        val connected = CompletableDeferred<Unit>()
        /**
         * Local ICE candidates, added from the observer's callbacks and taken by answer().
         */
        private val candidates = java.util.concurrent.LinkedBlockingQueue<IceCandidate>()
        /**
         * A fresh factory and a connection with no ICE servers.
         */
        val pc: PeerConnection = PeerConnectionFactory.builder().createPeerConnectionFactory().createPeerConnection(
            PeerConnection.RTCConfiguration(emptyList()),
            object : PeerConnection.Observer {
                override fun onIceCandidate(candidate: IceCandidate) { candidates += candidate }
                override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
                    if (newState == PeerConnection.PeerConnectionState.CONNECTED) connected.complete(Unit)
                }
            })!!

        private suspend fun awaitMsg(type: String): JsonObject {
            // Waits up to 10 seconds for the caller's first p2p text whose JSON type matches, and
            // returns its data object.
            val e = caller.awaitMatching(10_000) { it is CallerEvent.P2P && JsonParser.parseString(it.text).asJsonObject.get("type").asString == type }
            return JsonParser.parseString((e as CallerEvent.P2P).text).asJsonObject.getAsJsonObject("data")
        }

        /**
         * Order of the exchange: take the device's offer and set it as remote, create and set the
         * answer, send it, then trade one candidate each way; each set is awaited so the next step
         * sees it applied.
         */
        suspend fun answer() {
            val offer = awaitMsg("sdp")
            set { pc.setRemoteDescription(it, SessionDescription(SessionDescription.Type.OFFER, offer.get("sdp").asString)) }
            val answer = CompletableDeferred<SessionDescription>()
            pc.createAnswer(object : SdpObserver {
                override fun onCreateSuccess(sdp: SessionDescription) { answer.complete(sdp) }
                override fun onCreateFailure(error: String?) { answer.completeExceptionally(IllegalStateException(error)) }
            }, MediaConstraints())
            val sdp = answer.await()
            set { pc.setLocalDescription(it, sdp) }
            // Gson quotes and escapes the SDP text so it fits inside the JSON string.
            caller.p2p("""{"type":"sdp","data":{"type":"answer","sdp":${com.google.gson.Gson().toJson(sdp.description)}}}""")
            val device = awaitMsg("candidate")
            pc.addIceCandidate(IceCandidate(device.get("sdpMid").asString, device.get("sdpMLineIndex").asInt, device.get("sdp").asString))
            // Waits up to 10 seconds for a local candidate; if none arrives, the !! throws and the
            // test fails.
            val mine = candidates.poll(10, java.util.concurrent.TimeUnit.SECONDS)!!
            caller.p2p("""{"type":"candidate","data":{"sdpMLineIndex":${mine.sdpMLineIndex},"sdpMid":"${mine.sdpMid}","sdp":${com.google.gson.Gson().toJson(mine.sdp)}}}""")
        }

        /**
         * Turns a callback-based set of a description into a suspend call: success resumes,
         * failure throws an IllegalStateException with the engine's message.
         */
        private suspend fun set(call: (SdpObserver) -> Unit) {
            val done = CompletableDeferred<Unit>()
            call(object : SdpObserver {
                override fun onCreateSuccess(sdp: SessionDescription) {}
                override fun onSetSuccess() { done.complete(Unit) }
                override fun onCreateFailure(error: String?) {}
                override fun onSetFailure(error: String?) { done.completeExceptionally(IllegalStateException(error)) }
            })
            done.await()
        }
    }
}
