package app.session

internal class AutoModeCoroutine(
    private val session: CallSession,
    private val mode: ScreenLockMode
) {
    suspend fun run() {
        val s = session
        // Only the first answer takes effect; later calls never invoke the callback.
        if (s.started) return

        s.started = true
        s.callback?.invoke(mode == ScreenLockMode.Auto)
    }
}
