package util

/**
 * Hides the middle of an id for logs: keeps [head] characters in front and [tail] at the end,
 * with [stars] asterisks between. An id too short to keep both ends is hidden whole.
 */
fun String.mask(head: Int, tail: Int, stars: Int): String =
    if (length <= head + tail) "*".repeat(stars) else take(head) + "*".repeat(stars) + takeLast(tail)
