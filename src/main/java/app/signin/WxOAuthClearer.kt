/*
 * Under sessionMutex, removes diffDevOAuth's listeners, detaches it, then clears the reference.
 */
package app.signin

import kotlinx.coroutines.sync.withLock

internal suspend fun WxSignInViewModel.clearWxOAuth() {
    sessionMutex.withLock {
        diffDevOAuth?.removeAllListeners()
        diffDevOAuth?.detach()
        diffDevOAuth = null
    }
}
