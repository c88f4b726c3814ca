/*
 * Mutable list view over an ArrayList. Each operation forwards to the list after its index is
 * checked with JoinUtils. Iterators are ListIteratorImpl instances over this wrapper, so they read
 * and write through these methods.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public final class MutableListWrapper extends CallInfo {
    public final ArrayList list;

    public MutableListWrapper(ArrayList list) {
        this.list = list;
    }

    @Override
    public final int size() {
        return this.list.size();
    }

    @Override
    public final void add(int i, Object obj) {
        // Insertion checks the index as an insert position, while get, set and removeAt check it
        // as an element index.
        this.list.add(JoinUtils.checkPositionIndex(i, this), obj);
    }

    @Override
    public final void clear() {
        // clear, like size, has no index to check and forwards straight to the list.
        this.list.clear();
    }

    @Override
    public final Object removeAt(int i) {
        return this.list.remove(JoinUtils.checkElementIndex(i, this));
    }

    @Override
    public final Object get(int i) {
        return this.list.get(JoinUtils.checkElementIndex(i, this));
    }

    @Override
    public final Iterator iterator() {
        // The iterator starts at position 0 and goes through this wrapper rather than the
        // ArrayList's own iterator.
        return new ListIteratorImpl(this, 0);
    }

    @Override
    public final ListIterator listIterator() {
        return new ListIteratorImpl(this, 0);
    }

    @Override
    public final Object set(int i, Object obj) {
        return this.list.set(JoinUtils.checkElementIndex(i, this), obj);
    }

    @Override
    public final ListIterator listIterator(int i) {
        return new ListIteratorImpl(this, i);
    }
}
