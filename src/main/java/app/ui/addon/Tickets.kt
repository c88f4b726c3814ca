package app.ui.addon

import app.call.notify.clearCookies
import app.call.notify.removeUtokenCookie
import app.service.ForegroundNotificationBuilder
import kotlinx.coroutines.flow.MutableStateFlow

/** Why a request or a sign-in failed. */
interface TicketError {
    val code: Int
    val msg: String
}

/** The outcome of a request or a sign-in. */
sealed class TicketResult<out T>

class TicketSuccess<out T>(val value: T) : TicketResult<T>() {
    val token: T get() = value
}

class TicketFailure(val error: TicketError) : TicketResult<Nothing>()

/** Talks to the backend with the client that keeps its cookies. */
open class BaseRepository {
    val client by lazy { ForegroundNotificationBuilder.createHttpClient() }
}

/** The backend as the signed-in user sees it; [signedOut] counts the sign-outs. */
object SignInRepository : BaseRepository() {
    val signedOut = MutableStateFlow(0)

    /** Drops the user token, here and in the stored cookies. */
    suspend fun signOut() {
        removeUtokenCookie()
        clearCookies()
        signedOut.value++
    }
}

/** A request's dialog state: whether one is under way. */
class DialogParamsBase {
    val busy = MutableStateFlow(false)
}
