/*
 * Read-only, fixed-size window over a ListBase that maps index i to offset + i in the backing
 * list.
 */
package app.collections;

import app.util3.AppUtils;
import java.util.RandomAccess;
import strings.MessageUtils;

public final class SubList extends ListBase implements RandomAccess {
    public final ListBase list;
    public final int offset;
    public final int size;

    public SubList(ListBase list, int startIndex, int endIndex) {
        this.list = list;
        this.offset = startIndex;
        // The range is checked against the backing list's size only here; for example, start 2 and
        // end 5 give size 3, and get(0) reads list.get(2).
        AppUtils.checkFromToIndex(startIndex, endIndex, list.getSize());
        this.size = endIndex - startIndex;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int i) {
        int i2 = this.size;
        // Checking against the window size keeps reads from reaching backing elements outside the
        // window.
        if (i < 0 || i >= i2) {
            throw new IndexOutOfBoundsException(MessageUtils.outOfBounds(i, "index: ", i2, ", size: "));
        }
        return this.list.get(this.offset + i);
    }
}
