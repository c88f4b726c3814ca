/*
 * Holding sessionMutex, strips diffDevOAuth's listeners, detaches it and sets the field to null.
 */
package app.signin

import kotlinx.coroutines.sync.withLock

internal suspend fun WxSignInViewModel.releaseWxOAuth() {
    sessionMutex.withLock {
        diffDevOAuth?.removeAllListeners()
        diffDevOAuth?.detach()
        diffDevOAuth = null
    }
}
