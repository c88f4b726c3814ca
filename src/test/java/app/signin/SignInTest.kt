/*
 * Robolectric tests of sign-in, cookie storage and the signed-in API calls against a
 * BackendStandIn. setUp points ApiConfig at the started backend, waits for the app's start job and
 * signs out, so every test begins signed out. The tests drive WXEntryActivity with auth responses,
 * click through MainActivity and SignInActivity, and check TokenChecker, CookieStorage, toasts and
 * the backend's records.
 */
package app.signin

import app.api.RemoteApi
import app.call.notify.ApiConfig
import app.call.notify.CookieStorage
import app.call.notify.TokenChecker
import app.ui.addon.SignInRepository
import app.ui.addon.TicketSuccess
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.MainActivity
import com.bralezo.ardp.agent.def.v2.RemoteConf
import com.tencent.mm.opensdk.modelbase.BaseResp
import io.ktor.http.Cookie
import io.ktor.http.Url
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import testutil.Screen
import testutil.WeChat
import testutil.until
import top.bralezo.ardp.agentstd.wxapi.WXEntryActivity

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = RuntimeEnvironment.getApplication() as AgentApp
    private val backend = BackendStandIn()

    @Before
    fun setUp() = runBlocking {
        // Whatever backend.start() returns becomes the API base used by every request in the test.
        ApiConfig.set(backend.start())
        // Waits for the app's start work to finish before signing out, so that work cannot
        // interfere with the sign-out.
        app.startJob.join()
        SignInRepository.signOut()
    }

    @After
    fun tearDown() = backend.stop()


    private fun weChatAnswers(code: String?, errCode: Int = BaseResp.ErrCode.ERR_OK) {
        // Builds the entry activity from an auth response with the given code and error code, as
        // the sign-in SDK would deliver it.
        Robolectric.buildActivity(WXEntryActivity::class.java, WeChat.authResponse(app, code, errCode)).setup()
    }

    @Test
    fun weChatSignInShowsTheUserAndSurvivesARestart() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        until("the sign-in hint") { "Sign in so that helpers can reach you" in Screen.texts(main.get()) }

        weChatAnswers("code-1")
        until("the token") { TokenChecker.hasToken() }
        // The screen is paused and resumed after sign-in before the user's details are checked.
        main.pause().resume()
        val user = backend.state.users.values.single()
        until("the user") { Screen.texts(main.get()).containsAll(listOf(user.nick, "uid ${user.uid}")) }

        // A restart loads the stored cookies again.
        runBlocking {
            // Only the in-memory cookies are cleared, so initialize must reload them from storage
            // for the check to pass.
            CookieStorage.cookies.clear()
            CookieStorage.initialize()
            assertTrue(TokenChecker.hasToken())
        }
    }

    @Test
    fun aCookieSetOnTheRootPathIsKeptForItsHostAlone() = runBlocking {
        CookieStorage.addCookie(Url("${ApiConfig.baseUrl()}/"), Cookie("root", "1", path = "/"))
        // A root-path cookie applies to any path on the same host.
        assertTrue(CookieStorage.get(Url("${ApiConfig.baseUrl()}/user/info")).any { it.name == "root" })
        // No cookie for another host, even on the same path.
        assertTrue(CookieStorage.get(Url("http://other.example/user/info")).none { it.name == "root" })
    }

    @Test
    fun aCancelledAuthShowsTheMessageAndStoresNoCookie() {
        // A cancelled auth carries no code.
        weChatAnswers(null, BaseResp.ErrCode.ERR_USER_CANCEL)
        until("the message") { ShadowToast.getTextOfLatestToast() == "WeChat sign-in did not complete" }
        runBlocking { assertFalse(TokenChecker.hasToken()) }
        // The backend issued no token, so the cancel never reached it.
        assertTrue(backend.state.tokens.isEmpty())
    }

    @Test
    fun oneClickSignInReportsWhyItGaveNoTicket() {
        val activity = Robolectric.buildActivity(com.bralezo.ardp.agent.SignInActivity::class.java).setup().get()
        Screen.click(activity, "One-click sign-in")
        // The one-click sign-in gives no ticket here, and the toast reports why.
        until("the message") { ShadowToast.getTextOfLatestToast() == "one-click sign-in is not available on this device" }
        runBlocking { assertFalse(TokenChecker.hasToken()) }
    }

    @Test
    fun signOutClearsTheCookieAndShowsTheHint() {
        weChatAnswers("code-2")
        until("the token") { TokenChecker.hasToken() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        until("the user") { "Sign out" in Screen.texts(main.get()) }

        Screen.click(main.get(), "Sign out")
        until("the hint") { "Sign in so that helpers can reach you" in Screen.texts(main.get()) }
        runBlocking { assertFalse(TokenChecker.hasToken()) }
    }

    @Test
    fun anInvalidTokenSignsTheUserOut() = runBlocking {
        weChatAnswers("code-3")
        until("the token") { TokenChecker.hasToken() }
        // The backend revokes the token while the client's cookie stays in place.
        backend.revokeToken(backend.state.tokens.keys.single())

        val userModel = UserModel()
        // Refreshing with the revoked token signs the user out: the token is gone and the user
        // info is cleared.
        MainViewModel().refreshUser(userModel)
        assertFalse(TokenChecker.hasToken())
        assertEquals(null, userModel.userInfoState.value)
    }

    @Test
    fun theSignedInUserGetsOneTrialAShareTokenAndTheRemoteConf() = runBlocking {
        weChatAnswers("code-4")
        until("the token") { TokenChecker.hasToken() }

        assertTrue(RemoteApi.requestTrial(SignInRepository) is TicketSuccess)
        // A second trial is refused by the server, which the app takes as having had it.
        assertTrue(RemoteApi.requestTrial(SignInRepository) is TicketSuccess)
        // Two trial requests both report success, yet the backend has recorded only one order.
        assertEquals(1, backend.state.orders.size)

        val share = RemoteApi.requestSharedToken(SignInRepository) as TicketSuccess<*>
        // The returned share token must be one the backend stored.
        assertTrue(backend.state.shares.containsKey(share.value as String))

        val conf = RemoteApi.fetchRemoteConfig() as TicketSuccess<*>
        // The remote configuration must carry a log upload URL.
        assertNotNull((conf.value as RemoteConf).client.logUploadUrl)
    }
}
