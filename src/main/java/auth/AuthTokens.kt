package auth

/** The user token among the backend's cookies. */
object AuthTokens {
    /** The utoken value of a cookie header ("a=1; utoken=T"), or null when it has none. */
    fun fromCookie(cookie: String): String? =
        cookie.split(';').map { it.trim() }.firstOrNull { it.startsWith("utoken=") }
            ?.removePrefix("utoken=")?.takeIf { it.isNotEmpty() }
}
