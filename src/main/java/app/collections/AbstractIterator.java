/*
 * Lazy single-pass iterator skeleton: subclasses implement computeNext, which is expected to store
 * the element in nextValue and set state to 1, or set state to 2 at the end. hasNext and next both
 * call computeNext only when no value is pending. next hands back the pending value and returns
 * state to 0.
 */
package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;
import markers.MappedMarker;

// state: 0 not computed, 1 value ready, 2 done, 3 failed
public abstract class AbstractIterator implements Iterator, MappedMarker {
    public Object nextValue;
    public int state;

    public abstract void computeNext();

    @Override
    public final boolean hasNext() {
        int i = this.state;
        if (i != 0) {
            if (i == 1) {
                return true;
            }
            if (i != 2) {
                throw new IllegalArgumentException("hasNext called when the iterator is in the FAILED state.");
            }
            return false;
        }
        // Marking the iterator failed before computeNext means that if computeNext throws or
        // returns without setting a state, it stays failed and later hasNext calls throw.
        this.state = 3;
        computeNext();
        return this.state == 1;
    }

    @Override
    public final Object next() {
        int i = this.state;
        if (i == 1) {
            // Resetting to 0 consumes the pending value, so the following call computes a fresh
            // element rather than returning this one again.
            this.state = 0;
            return this.nextValue;
        } else if (i != 2) {
            // Entering with state 3 also lands here, so next retries computeNext where hasNext
            // would throw.
            this.state = 3;
            computeNext();
            int i2 = this.state;
            if (i2 == 1) {
                this.state = 0;
                return this.nextValue;
            } else {
                // Reached when computeNext set state 2 or left it at 3.
                throw new NoSuchElementException();
            }
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
