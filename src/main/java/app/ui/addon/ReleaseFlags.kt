package app.ui.addon

import util.mask

/** Masks secrets for release logs. */
object ReleaseFlags {
    /** A push token: [head] and [tail] characters kept, [stars] stars between. */
    fun maskToken(s: String, head: Int, tail: Int, stars: Int): String = s.mask(head, tail, stars)
}
