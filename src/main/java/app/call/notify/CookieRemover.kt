/*
 * Drops the utoken cookie for the API base URL and saves the change, holding the storage mutex so
 * no other cookie access interleaves.
 */
package app.call.notify

import agentstatus.AppLog
import kotlinx.coroutines.sync.withLock

suspend fun removeUtokenCookie() {
    remove(ApiConfig.baseUrl(), "utoken")
}

private suspend fun remove(cookieUrl: String, cookieName: String) {
    AppLog.logTrace("MyCookiesStorage", "remove: cookieUrl: $cookieUrl, cookieName: $cookieName")

    CookieStorage.mutex.withLock {
        CookieStorage.cookies[cookieUrl]?.remove(cookieName)
        CookieStorage.instance.saveCookies()
    }
}
