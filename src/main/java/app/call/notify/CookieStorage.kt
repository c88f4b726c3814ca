/*
 * Keeps HTTP client cookies in memory, grouped first by a URL key and then by cookie name, and
 * persists the whole map as JSON through the app's key-value store. initialize replaces the
 * in-memory map with the saved JSON, addCookie files each cookie under its scheme, authority and
 * path key and rewrites the store, and get returns every cookie whose key prefix-matches the
 * request URL. One Mutex guards the map; saveCookies takes no lock itself and is called from
 * addCookie while the mutex is held. get also reports a utoken cookie shorter than 8 characters to
 * the activity tracker.
 */
package app.call.notify

import agentstatus.AppLog
import app.push.PushChannelSetup
import app.text.abbreviate
import agentstatus.readStringKey
import com.bralezo.ardp.agent.AgentApp
import io.ktor.client.plugins.cookies.CookiesStorage
import io.ktor.http.Cookie
import io.ktor.http.Url
import io.ktor.http.authority
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import org.slf4j.LoggerFactory

object CookieStorage : CookiesStorage {
    /**
     * Returns the object itself, so callers using instance and the object name share the same map.
     */
    val instance: CookieStorage get() = this

    internal val mutex: Mutex = Mutex()
    /**
     * The outer key is the URL key built in addCookie and the inner key is the cookie name; both
     * maps keep insertion order, which is the order get returns cookies in.
     */
    internal val cookies: LinkedHashMap<String, LinkedHashMap<String, SerializableCookie>> = linkedMapOf()

    suspend fun initialize() {
        try {
            mutex.lock(null)
            try {
                // Load the saved cookies JSON on the IO dispatcher
                val jsonStr = withContext(Dispatchers.IO) { readStringKey(AgentApp.context, "cookies") as String? }
                LoggerFactory.getLogger("MyCookiesStorage").info("initialize: jsonStr: ${jsonStr?.abbreviate(8, 8, 64)}")

                // The map is cleared before decoding, so if the saved JSON fails to decode, the
                // map stays empty and the error is only logged below.
                cookies.clear()

                if (jsonStr != null) {
                    val json = JsonHolder.json
                    val serializer = String.serializer()

                    val cookieSerializer = SerializableCookie.serializer()
                    val cookiesByNameSerializer = MapSerializer(serializer, cookieSerializer)
                    val serializerWrapper = MapSerializer(serializer, cookiesByNameSerializer)

                    // The expected JSON is an object from URL key to an object from cookie name to
                    // a serialized cookie.
                    val decodedCookies = json.decodeFromString(serializerWrapper, jsonStr) as Map<String, LinkedHashMap<String, SerializableCookie>>
                    cookies.putAll(decodedCookies)
                }
            } finally {
                mutex.unlock(null)
            }
        } catch (e: Exception) {
            LoggerFactory.getLogger("MyCookiesStorage").error("Error initializing cookies: ${e.message}")
        }
    }

    override fun close() {

    }

    suspend fun saveCookies() {
        try {
            val json = JsonHolder.json
            val serializer = String.serializer()

            val cookieSerializer = SerializableCookie.serializer()
            val cookiesByNameSerializer = MapSerializer(serializer, cookieSerializer)
            val serializerWrapper = MapSerializer(serializer, cookiesByNameSerializer)
            // Each save encodes the entire map, not just the cookie that changed.
            val jsonStr = json.encodeToString(serializerWrapper, cookies)
            withContext(Dispatchers.IO) { writeCookie(jsonStr) }
            LoggerFactory.getLogger("MyCookiesStorage").info("Cookies saved successfully.")
        } catch (e: Exception) {
            LoggerFactory.getLogger("MyCookiesStorage").error("Error saving cookies: ${e.message}")
        }
    }

    override suspend fun addCookie(request: Url, cookie: Cookie) {
        AppLog.logTrace("MyCookiesStorage", "addCookie: requestUrl: ${request}, cookie name: ${cookie.name}")
        val requestUrl = request.toString().replaceFirst(Regex("^wss://"), "https://").replaceFirst(Regex("^ws://"), "http://")
        // The key starts with the request's scheme and authority, whatever its path (a root path
        // included), so a cookie is kept for its own host.
        val cookieUrlStrPart1 = "${requestUrl.substringBefore("://")}://${request.authority}"
        val cookieUrlStr = "${cookieUrlStrPart1}${cookie.path}".removeSuffix("/")
        AppLog.logDebug("MyCookiesStorage", "cookieUrlStr: $cookieUrlStr")
        val serializableCookie = SerializableCookie(
            name = cookie.name,
            value = cookie.value,
            sameSite = cookie.encoding.ordinal,
            maxAge = if ((cookie.maxAge ?: 0) < 0) 0 else cookie.maxAge ?: 0,
            expires = cookie.expires?.timestamp,
            domain = cookie.domain,
            path = cookie.path,
            secure = cookie.secure,
            httpOnly = cookie.httpOnly,
            attributes = cookie.extensions
        )

        try {
            mutex.lock(null)
            try {
                val urlCookies = cookies[cookieUrlStr]
                if (urlCookies == null) {
                    cookies.put(cookieUrlStr, linkedMapOf(cookie.name to serializableCookie))
                } else {
                    // A cookie with the same name under the same key replaces the earlier one.
                    urlCookies.put(cookie.name, serializableCookie)
                }
                // Saving happens under the lock, so concurrent adds cannot interleave their
                // writes; saveCookies catches its own errors, so the lock is still released.
                saveCookies()
            } finally {
                mutex.unlock(null)
            }
        } catch (e: Exception) {
            LoggerFactory.getLogger("MyCookiesStorage").error("Error adding cookie: ${e.message}")
        }
    }

    suspend fun getCookiesForUrl(url: String): List<Cookie> {
        // Treat WebSocket schemes like their HTTP counterparts: wss becomes https, ws becomes http
        val requestUrl = url.replaceFirst(Regex("^wss://"), "https://").replaceFirst(Regex("^ws://"), "http://")
        // Unlike addCookie, a failure here is not caught and reaches the caller.
        mutex.lock(null)
        try {
            // Keep the cookie groups whose URL key is a prefix of the request URL
            val matchingCookies = cookies.filterKeys { urlKeyMatches(requestUrl, it) }
            // Prepare the list of cookies for the URL
            return matchingCookies.values.flatMap { it.values }.map { it.toCookie() }
        } finally {
            mutex.unlock(null)
        }
    }

    private fun urlKeyMatches(requestUrl: String, key: String): Boolean {
        // The prefix check is case-sensitive.
        if (!requestUrl.startsWith(key, false)) return false
        if (requestUrl.length == key.length || key.endsWith("/")) return true
        return requestUrl[key.length] in "/?#:"
    }

    override suspend fun get(requestUrl: Url): List<Cookie> {
        val requestUrl = requestUrl.toString()
        val cookies = getCookiesForUrl(requestUrl)
        val utoken = cookies.find { it.name == "utoken" }
        // Only a present utoken whose value is shorter than 8 characters is reported; the cookie
        // list is returned unchanged either way.
        if (utoken != null && utoken.value.length < 8) {
            LoggerFactory.getLogger("TriggeredEvents").info("trackAbnormalUtoken called, requestUrl: ${requestUrl}")
            PushChannelSetup.activityTracker?.n("abnormal_utoken", mapOf(
                Pair("request_url", requestUrl),
                Pair("cookie", utoken.toString())
            ))
        }
        return cookies
    }
}
