/*
 * Stores a ktor Cookie in a serializable form and rebuilds the Cookie with toCookie.
 */
package app.call.notify

import io.ktor.http.Cookie
import io.ktor.http.CookieEncoding
import io.ktor.util.date.GMTDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A cookie as the "cookies" setting stores it. */
@Serializable
data class SerializableCookie(
    val name: String,
    val value: String,
    @SerialName("encoding") val sameSite: Int = 0,
    val maxAge: Int = 0,
    val expires: Long? = null,
    val domain: String? = null,
    val path: String? = null,
    val secure: Boolean = false,
    val httpOnly: Boolean = false,
    @SerialName("extensions") val attributes: Map<String, String?> = emptyMap(),
) {
    /**
     * sameSite is an index into CookieEncoding.entries, so 0 picks the first entry and an index
     * past the end throws. A maxAge of 0 or less becomes null, and expires is read as GMTDate
     * milliseconds.
     */
    fun toCookie() = Cookie(
        name, value, CookieEncoding.entries[sameSite], maxAge.takeIf { it > 0 },
        expires?.let { GMTDate(it) }, domain, path, secure, httpOnly, attributes,
    )
}
