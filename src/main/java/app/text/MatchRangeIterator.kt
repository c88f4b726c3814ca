/*
 * Yields the index ranges of matcher.b that lie between successive matches from matcher.c, ending
 * with the tail after the last match. Each item is computed lazily, and next consumes the ready
 * item so the following call searches again.
 */
package app.text

import kotlin.ranges.IntRange

class MatchRangeIterator(private val matcher: d6.h_2 ) : Iterator<IntRange> {
    // -1: next item not computed yet, 0: no more items, 1: next item ready
    private var nextState = -1
    private var nextItem: IntRange? = null
    private var nextIndex = 0
    private var nextSearchIndex: Int

    init {
        nextSearchIndex = 0.coerceIn(0, matcher.b.length)
    }

    private fun calculateNext() {
        if (nextSearchIndex < 0) {
            nextState = 0
            nextItem = null
            return
        }

        val length = matcher.b.length

        if (nextSearchIndex > length) {
            nextItem = IntRange(nextIndex, length - 1)
            nextSearchIndex = -1
        }
        else {
            val match = matcher.c(matcher.b, nextSearchIndex)
            if (match == null) {
                // With no further match, the tail from the last match end to the input end is the
                // final range, and -1 ends the search.
                nextItem = IntRange(nextIndex, length - 1)
                nextSearchIndex = -1
            }
            else {
                val (index, length) = match
                nextItem = nextIndex until index
                nextIndex = index + length
                // An empty match advances the search by one so the same spot is not matched again;
                // for example, an empty match at 3 resumes searching at 4.
                nextSearchIndex = nextIndex + if (length == 0) 1 else 0
            }
        }

        nextState = 1
    }

    override fun hasNext(): Boolean {
        if (nextState == -1)
            calculateNext()
        return nextState == 1
    }

    override fun next(): IntRange {
        if (nextState == -1)
            calculateNext()

        if (nextState == 0)
            throw NoSuchElementException()
        val result = nextItem as IntRange
        nextItem = null
        nextState = -1
        return result
    }
}
