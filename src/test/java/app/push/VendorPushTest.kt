/*
 * Robolectric tests for the maker push path, run against a BackendStandIn. setUp gives WorkManager
 * a synchronous executor, stops any agent left running, signs in so the backend holds one token,
 * and records that token's device. It then starts the agent and waits until the agent is
 * AgentRunning and the device is online at the backend's push side. The tests hand the maker
 * services and receivers intents shaped like the maker SDKs' own, then poll the backend, the RTC
 * controller, the event channel or WorkManager for the outcome. tearDown stops the agent and the
 * backend and clears the push channel state.
 */
package app.push

import agent.control.StopReason
import android.content.Intent
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.active.ActiveManager
import app.active.AgentRunning
import app.active.IdleState
import app.active.StopState
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.def.v2.NotiSub
import com.bralezo.ardp.agent.post
import com.bralezo.ardp.channel.pushWorkDaemon.PushWorkDaemon
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.HangReport
import com.bralezo.ardp.devicePush.HuaweiPushMessageService
import com.bralezo.ardp.devicePush.OppoCompatiblePushMessageService
import com.bralezo.ardp.devicePush.OppoPushMessageService
import com.bralezo.ardp.devicePush.VivoMessageReceiver
import com.bralezo.ardp.devicePush.XiaomiMessageReceiver
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.service.DataMessageCallbackService
import com.huawei.hms.push.HmsMessageService
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.PushMessageReceiver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import push.DefaultPushChannel
import rtc.HangupCallEvent
import stubs.backend.BackendStandIn
import testutil.WeChat

@RunWith(RobolectricTestRunner::class)
class VendorPushTest {
    /**
     * The cast throws unless the Robolectric application is AgentApp.
     */
    private val app = RuntimeEnvironment.getApplication() as AgentApp
    private val backend = BackendStandIn()
    /**
     * Set in setUp from the only token the sign-in produced; tokenReachesTheBackend looks up
     * subscriptions under it.
     */
    private lateinit var device: String

    // The services are started without Robolectric's controller: it idles the main looper, where a screen
    // left from another test animates without end.
    @Before
    fun setUp() {
        // The test WorkManager must exist before the agent starts. With SynchronousExecutor,
        // enqueued work runs on the calling thread instead of a pool, so the heartbeat test sees
        // its state directly.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // ActiveManager is global state, so an agent started by an earlier test may still be
        // running here.
        stopAgent()
        WeChat.signIn(app, backend, "code-vendor")
        // single() throws unless the sign-in left exactly one token.
        device = backend.state.tokens.values.single().deviceId
        testutil.startAgent(app)
        // Running is not enough: the tests also need the backend to list the device as online
        // before they push to it.
        until("the push connection") { ActiveManager.state.value == AgentRunning && device in backend.push.online }
    }

    @After
    fun tearDown() {
        stopAgent()
        backend.stop()
        // DefaultPushChannel is a global object, and each test picks a maker again through start.
        DefaultPushChannel.channelDevicePush = null
        // Overwrites the stored push values so none carries over to the next test.
        PushStore.save("", "")
    }

    private fun stopAgent() {
        // StopState is posted only when the agent is not already idle.
        if (ActiveManager.state.value != IdleState) AgentApp.commandChannel.post(StopState(StopReason.ManualStop, false))
        until("idle") { ActiveManager.state.value == IdleState }
        // Runs whatever the stop left queued on the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // One task at a time: a screen left from another test animates without end once the agent runs.
    private fun until(what: String, check: suspend () -> Boolean) = testutil.until(what, 15_000, oneTask = true, check = check)

    /** On a phone of [maker], the push channel registers with the maker's service; [deliver] is that service's answer. */
    private fun tokenReachesTheBackend(maker: String, plat: String, token: String, deliver: () -> Unit) {
        // The manufacturer must be set before start, since start is what registers with the
        // maker's service.
        ShadowBuild.setManufacturer(maker)
        DefaultPushChannel.start(app)
        deliver()
        // The safe call tolerates a device with no subscriptions yet, so the poll simply retries.
        // It passes only when the platform's entry carries this exact token.
        until("$plat's token at the backend") { backend.state.notiSubs[device]?.get(plat) == NotiSub(plat, token) }
    }

    @Test
    fun theMakersPushTokensReachTheBackendWithTheirPlatform() {
        // All four makers run in one test, so the channel is started four times. Each maker's
        // token must land under its own platform key.
        tokenReachesTheBackend("HUAWEI", "hms", "hms-token-0001") {
            val intent = Intent(HmsMessageService.ACTION_NEW_TOKEN).putExtra(HmsMessageService.EXTRA_TOKEN, "hms-token-0001")
            // The service is called directly rather than through Robolectric's controller, for the
            // reason given at setUp.
            HuaweiPushMessageService().onStartCommand(intent, 0, 1)
        }
        // Feeds a register result with code 0 and the token through the push manager.
        tokenReachesTheBackend("OPPO", "oppo", "oppo-token-0002") { HeytapPushManager.deliverRegister(0, "oppo-token-0002") }
        tokenReachesTheBackend("vivo", "vivo", "vivo-token-0003") {
            VivoMessageReceiver().onReceive(app, Intent(OpenClientPushMessageReceiver.ACTION_REG_ID)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, "vivo-token-0003"))
        }
        tokenReachesTheBackend("Xiaomi", "xiaomi", "mi-token-0004") {
            // This maker reports the token as a register command result, carrying the token as its
            // only argument and a Long result code of 0.
            XiaomiMessageReceiver().onReceive(app, Intent(PushMessageReceiver.ACTION_COMMAND_RESULT)
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, MiPushClient.COMMAND_REGISTER)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_COMMAND_ARGUMENTS, arrayListOf("mi-token-0004"))
                .putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L))
        }
    }

    @Test
    fun aVendorDialMessageRingsTheCall() {
        // Opens a call at the backend for the one signed-in user; its cno ties the push, the ring
        // and the hang-up together.
        val cno = backend.v2.open(backend.state.users.keys.single(), "Alice").cno
        // The dial payload carries the same cno and that call's SIP value, so the ring can be
        // matched to the opened call.
        val content = """{"ardp_type":"dial","ardp_cno":"$cno","ardp_sip":"${backend.v2.sipOf(cno)}","ardp_alias":"Alice"}"""
        val intent = Intent(DataMessageCallbackService.ACTION_DATA_MESSAGE).putExtra(DataMessageCallbackService.EXTRA_CONTENT, content)
        OppoPushMessageService().onStartCommand(intent, 0, 1)
        // The call appearing in the controller's calls map is the sign that the data message rang
        // it.
        until("the ring") { app.rtcAgent.rtcController.calls.containsKey(cno) }
        runBlocking { AgentApp.events.send(HangupCallEvent(cno, HangReport.Manual, null)) }
        // Waiting for the calls map to empty keeps the call from outliving the test.
        until("the call ends") { app.rtcAgent.rtcController.calls.isEmpty() }
    }

    @Test
    fun aNoticeThatCameWhileIdleDoesNotStopTheNextStart() {
        // The agent is stopped first, so the notice arrives while idle.
        stopAgent()
        val content = """{"ardp_type":"notice","ardp_cause":"tidduplicate"}"""
        OppoPushMessageService().onStartCommand(Intent(DataMessageCallbackService.ACTION_DATA_MESSAGE).putExtra(DataMessageCallbackService.EXTRA_CONTENT, content), 0, 1)
        // While idle, the notice waits in the event channel rather than being handled.
        until("the notice waits") { !AgentApp.eventChannel.isEmpty }
        testutil.startAgent(app)
        until("the push connection") { ActiveManager.state.value == AgentRunning && device in backend.push.online }
        // Gives the queued notice time to be handled after the start. The assertion then checks
        // that the agent is still running.
        Thread.sleep(500)
        assertEquals(AgentRunning, ActiveManager.state.value)
    }

    @Test
    fun theManifestGivesTheMakersIntentsToTheirServicesAndReceivers() {
        val pm = app.packageManager
        // Limiting the query to the app's own package checks only this manifest's entries.
        fun service(action: String) = pm.queryIntentServices(Intent(action).setPackage(app.packageName), 0).map { it.serviceInfo.name }
        fun receiver(action: String) = pm.queryBroadcastReceivers(Intent(action).setPackage(app.packageName), 0).map { it.activityInfo.name }
        // Each action must resolve to exactly one component, and to the expected class.
        assertEquals(listOf(HuaweiPushMessageService::class.java.name), service("com.huawei.push.action.MESSAGING_EVENT"))
        assertEquals(listOf(OppoPushMessageService::class.java.name), service("com.heytap.msp.push.RECEIVE_MCS_MESSAGE"))
        assertEquals(listOf(OppoCompatiblePushMessageService::class.java.name), service("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE"))
        assertEquals(listOf(VivoMessageReceiver::class.java.name), receiver("com.vivo.pushclient.action.RECEIVE"))
        assertEquals(listOf(XiaomiMessageReceiver::class.java.name), receiver("com.xiaomi.mipush.RECEIVE_MESSAGE"))
    }

    @Test
    fun theHeartbeatWorkerWakesTheChannelWhichSetsTheNext() {
        val wm = WorkManager.getInstance(app)
        // Returns null both when no work is enqueued and when more than one enqueued work matches.
        fun heartbeat() = wm.getWorkInfosForUniqueWork(DefaultPushChannel.HEARTBEAT_WORK).get().singleOrNull { it.state == WorkInfo.State.ENQUEUED }
        until("the heartbeat") { heartbeat() != null }
        // Remembered so the next poll can tell a newly enqueued heartbeat from this one.
        val first = heartbeat()!!.id
        // WorkManager runs the worker once its delay is up.
        runBlocking { TestListenableWorkerBuilder<PushWorkDaemon.HeartbeatTimerWorker>(app).build().doWork() }
        // Passes only when a different enqueued work exists, meaning running the worker scheduled
        // the next heartbeat.
        until("the next heartbeat") { heartbeat()?.id.let { it != null && it != first } }
    }
}
