package app.call.notify

import agentstatus.AppLog
import app.push.PushChannelSetup
import app.text.abbreviate
import l5.f_2
import T7.F_2
import T7.c0_2
import v5.N
import v5.j

object CookieStorage : f_2 {
    /**
     * Guards every read and write of cookies, and every save, across coroutines.
     */
    private val mutex: L7.d_2 = L7.d_2()
    private val cookies: LinkedHashMap<String, LinkedHashMap<String, SerializableCookie>> = linkedMapOf()

    suspend fun initialize() {
        try {
            mutex.d(null)
            try {
                // Load the saved cookies JSON on the IO dispatcher
                val f = s_2(2, null)
                val jsonStr = B7.C_2.L(I7.d_2.c, f)
                q8.e_2.c("MyCookiesStorage").info("initialize: jsonStr: ${jsonStr?.abbreviate(8, 8, 64)}")

                // Cleared before decoding, so a missing file or a decode failure leaves the store
                // empty rather than holding stale entries.
                cookies.clear()

                if (jsonStr != null) {
                    val json = JsonInstance.json
                    val serializer = c0_2.a

                    val serializer1 = SerializableCookie.serializer()
                    val serializer2 = F_2(serializer1)
                    val serializerWrapper = F_2(serializer2)

                    val decodedCookies = json.a(serializerWrapper, jsonStr) as Map<String, LinkedHashMap<String, SerializableCookie>>
                    cookies.putAll(decodedCookies)
                }
            } finally {
                mutex.f(null)
            }
        } catch (e: Exception) {
            // Failures are logged, not rethrown, so startup continues with whatever the map holds.
            q8.e_2.c("MyCookiesStorage").error("Error initializing cookies: ${e.message}")
        }
    }

    override fun close() {

    }

    suspend fun saveCookies() {
        try {
            val json = JsonInstance.json
            val serializer = c0_2.a

            val serializer1 = SerializableCookie.serializer()
            val serializer2 = F_2(serializer1)
            val serializerWrapper = F_2(serializer2)
            val jsonStr = json.b(serializerWrapper, cookies)
            B7.C_2.L(I7.d_2.c, v_2(jsonStr, null))
            q8.e_2.c("MyCookiesStorage").info("Cookies saved successfully.")
        } catch (e: Exception) {
            q8.e_2.c("MyCookiesStorage").error("Error saving cookies: ${e.message}")
        }
    }

    override suspend fun f0(request: N, cookie: j) {
        AppLog.logTrace("MyCookiesStorage", "addCookie: requestUrl: ${request}, cookie name: ${cookie.a}")
        val requestUrl = request.f.replaceFirst(Regex("^wss://"), "https://").replaceFirst(Regex("^ws://"), "http://")
        // If request.l.value does not occur in the URL, indexOf gives -1 and substring throws
        // here, before the lock is taken.
        val cookieUrlStrPart1 = requestUrl.substring(0, requestUrl.indexOf(request.l.value))
        val cookieUrlStr = "${cookieUrlStrPart1}${cookie.g}".removeSuffix("/")
        AppLog.logDebug("MyCookiesStorage", "cookieUrlStr: $cookieUrlStr")
        val serializableCookie = SerializableCookie(
            name = cookie.a,
            value = cookie.b,
            sameSite = cookie.c.ordinal,
            maxAge = if ((cookie.d ?: 0) < 0) 0 else cookie.d ?: 0,
            expires = cookie.e?.i,
            domain = cookie.f,
            path = cookie.g,
            secure = cookie.h,
            httpOnly = cookie.i,
            attributes = cookie.j
        )

        try {
            mutex.d(null)
            try {
                val urlCookies = cookies[cookieUrlStr]
                if (urlCookies == null) {
                    cookies.put(cookieUrlStr, linkedMapOf(cookie.a to serializableCookie))
                } else {
                    // A cookie with the same name under the same key replaces the earlier one.
                    urlCookies.put(cookie.a, serializableCookie)
                }
                // Saved while the lock is held, since saveCookies takes no lock itself and would
                // otherwise serialize a changing map.
                saveCookies()
            } finally {
                mutex.f(null)
            }
        } catch (e: Exception) {
            q8.e_2.c("MyCookiesStorage").error("Error adding cookie: ${e.message}")
        }
    }

    suspend fun getCookiesForUrl(url: String): List<j> {
        // Treat WebSocket schemes like their HTTP counterparts: wss becomes https, ws becomes http
        val requestUrl = url.replaceFirst(Regex("^wss://"), "https://").replaceFirst(Regex("^ws://"), "http://")
        var requestUrlSubstring: String
        mutex.d(null)
        try {
            requestUrlSubstring = requestUrl
            // Keep the cookie groups whose URL key is a prefix of the request URL
            val matchingCookies = cookies.filterKeys { urlKeyMatches(requestUrlSubstring, it) }
            // Prepare the list of cookies for the URL
            return matchingCookies.values.flatMap { it.values }.map { it.toCookie() }
        } finally {
            mutex.f(null)
        }
    }

    private fun urlKeyMatches(requestUrl: String, key: String): Boolean {
        if (!requestUrl.startsWith(key, false)) return false
        if (requestUrl.length == key.length || key.endsWith("/")) return true
        return requestUrl[key.length] in "/?#:"
    }

    override suspend fun K(request: N): List<j> {
        val requestUrl = request.f
        val cookies = getCookiesForUrl(requestUrl)
        val utoken = cookies.find { it.a == "utoken" }
        // A utoken value under 8 characters is only reported; the cookies are still returned
        // unchanged.
        if (utoken != null && utoken.b.length < 8) {
            q8.e_2.c("TriggeredEvents").info("trackAbnormalUtoken called, requestUrl: ${requestUrl}")
            PushChannelSetup.xiaomiPush?.n("abnormal_utoken", mapOf(
                Pair("request_url", requestUrl),
                Pair("cookie", utoken.toString())
            ))
        }
        return cookies
    }
}
