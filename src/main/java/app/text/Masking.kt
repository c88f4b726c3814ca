package app.text

import util.mask

/** Masks ids for logs. */
object Masking {
    fun mask(s: String, head: Int, tail: Int, stars: Int): String = s.mask(head, tail, stars)
}
