package app.session

internal class AutoModeCoroutine(
    private val session: CallSession,
    private val mode: ScreenLockMode
) {
    suspend fun run() {
        // Only the first answer takes effect; later calls never invoke the callback.
        if (session.started) return

        session.started = true
        session.callback?.invoke(mode == ScreenLockMode.Auto)
    }
}
