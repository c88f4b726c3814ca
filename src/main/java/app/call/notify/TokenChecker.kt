/*
 * Reports whether a utoken cookie is stored for the API base URL.
 */
package app.call.notify

object TokenChecker {
    suspend fun hasToken() = CookieStorage.instance
        .getCookiesForUrl(ApiConfig.baseUrl())
        .any { it.name == "utoken" }
}
