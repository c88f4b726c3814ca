/*
 * Read-only list with two fixed modes. Mode 0 wraps a java.util.List, checking indexes and
 * iterating with ListIteratorImpl. Mode 1 exposes the groups of the MatchResult held by a
 * MatchResultHolder, including group 0 for the whole match. In mode 1, searches accept only
 * strings and return not-found for anything else before the ListBase logic runs. The other mode-1
 * behavior falls back to ListBase.
 */
package app.collections;

import app.text.MatchResultHolder;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

// mode 0 wraps a plain list; mode 1 exposes the groups of a regex match
public final class MatchGroupList extends ListBase {
    public final int mode;
    /**
     * Holds a List in mode 0 and a MatchResultHolder in mode 1; every cast below relies on mode
     * matching the constructor that set this field.
     */
    public final Object groups;

    public MatchGroupList(List list) {
        this.mode = 0;
        this.groups = list;
    }

    @Override
    public int indexOf(Object obj) {
        switch (this.mode) {
            case 1:
                // Match groups are strings, so any other argument returns -1 without searching.
                return !(obj instanceof String) ? -1 : super.indexOf((String) obj);
            default:
                return super.indexOf(obj);
        }
    }

    @Override
    public final int getSize() {
        switch (this.mode) {
            case 0:
                return ((List) this.groups).size();
            default:
                // The +1 counts group 0; for example, a pattern with two capture groups gives size
                // 3.
                return ((MatchResultHolder) this.groups).matchResult.groupCount() + 1;
        }
    }

    @Override
    public final Object get(int i) {
        switch (this.mode) {
            case 0:
                return ((List) this.groups).get(JoinUtils.checkElementIndex(i, this));
            default: {
                // No index check happens here; MatchResult.group itself throws
                // IndexOutOfBoundsException for a group number outside the pattern.
                String group = ((MatchResultHolder) this.groups).matchResult.group(i);
                // A group that did not take part in the match returns null, and it is reported as
                // an empty string, so this list never yields null.
                return group == null ? "" : group;
            }
        }
    }

    @Override
    public Iterator iterator() {
        switch (this.mode) {
            case 0:
                // Mode 0 iterates through this wrapper's own get, so iteration sees the same index
                // checks.
                return new ListIteratorImpl(this, 0);
            default:
                return super.iterator();
        }
    }

    @Override
    public int lastIndexOf(Object obj) {
        switch (this.mode) {
            case 1:
                return !(obj instanceof String) ? -1 : super.lastIndexOf((String) obj);
            default:
                return super.lastIndexOf(obj);
        }
    }

    @Override
    public ListIterator listIterator() {
        switch (this.mode) {
            case 0:
                return new ListIteratorImpl(this, 0);
            default:
                return super.listIterator();
        }
    }

    @Override
    public boolean contains(Object obj) {
        switch (this.mode) {
            case 1:
                return !(obj instanceof String) ? false : super.contains((String) obj);
            default:
                return super.contains(obj);
        }
    }

    public MatchGroupList(MatchResultHolder holder) {
        this.mode = 1;
        this.groups = holder;
    }

    @Override
    public ListIterator listIterator(int i) {
        switch (this.mode) {
            case 0:
                return new ListIteratorImpl(this, i);
            default:
                return super.listIterator(i);
        }
    }
}
