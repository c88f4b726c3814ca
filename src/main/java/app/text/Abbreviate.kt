package app.text

/** Shortens a long text for logs to its first [head] and last [tail] characters. */
fun String.abbreviate(head: Int, tail: Int, max: Int): String =
    if (length <= max) this else take(head) + "..." + takeLast(tail)
