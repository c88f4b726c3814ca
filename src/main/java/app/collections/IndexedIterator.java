/*
 * Iterator adapter with two fixed modes picked by the constructor. Mode 0 wraps each element of
 * the source in an IndexedElement with a running index. Mode 1 skips the first count elements of
 * an IndexedCollection's source lazily, on the first hasNext or next, then passes elements
 * through. The index field holds the next index in mode 0 and the remaining skip count in mode 1.
 */
package app.collections;

import intrinsics.Checks;
import java.util.Iterator;
import markers.MappedMarker;
import sequences.IndexedCollection;

// mode 0 pairs each element with its index; mode 1 skips the first elements of a collection
public final class IndexedIterator implements Iterator, MappedMarker {
    public final int mode;
    public int index;
    public final Iterator iterator;

    public IndexedIterator(Iterator iterator) {
        this.mode = 0;
        Checks.checkNotNullParameter(iterator, "iterator");
        this.iterator = iterator;
    }

    @Override
    public final boolean hasNext() {
        switch (this.mode) {
            case 0:
                return this.iterator.hasNext();
            default:
                // The loop runs on every call but does nothing once the count reaches 0; if the
                // source is shorter than the count it stops at exhaustion and hasNext returns
                // false.
                while (this.index > 0 && this.iterator.hasNext()) {
                    this.iterator.next();
                    this.index--;
                }
                return this.iterator.hasNext();
        }
    }

    @Override
    public final Object next() {
        switch (this.mode) {
            case 0: {
                int i = this.index;
                this.index = i + 1;
                // The index wraps to a negative value after Integer.MAX_VALUE elements, and that
                // case is routed to the overflow error instead of producing a negative index.
                if (i < 0) {
                    CollectionErrors.throwIndexOverflow();
                    throw null;
                }
                return new IndexedElement(i, this.iterator.next());
            }
            default:
                while (this.index > 0 && this.iterator.hasNext()) {
                    this.iterator.next();
                    this.index--;
                }
                // With the source exhausted, the error raised here comes from the source iterator.
                return this.iterator.next();
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * The skip count comes from collection.count; for example, a count of 2 over source [a, b, c]
     * yields only c.
     */
    public IndexedIterator(IndexedCollection collection) {
        this.mode = 1;
        this.iterator = collection.source.iterator();
        this.index = collection.count;
    }
}
