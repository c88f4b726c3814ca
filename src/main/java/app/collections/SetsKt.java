/*
 * Builds new insertion-ordered LinkedHashSets and leaves the input set unchanged. minus drops one
 * element, plusAll adds every element of an Iterable, and plus adds one element. Each result is
 * presized with CommonUtils.mapCapacity from the expected element count.
 */
package app.collections;

import app.notification.task.TaskBase;
import intrinsics.Checks;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetsKt extends TaskBase {
    public static LinkedHashSet minus(Set set, Object obj) {
        Checks.checkNotNullParameter(set, "<this>");
        LinkedHashSet linkedHashSet = new LinkedHashSet(CommonUtils.mapCapacity(set.size()));
        // The flag records that the match was already dropped, so at most the first equal element
        // is skipped.
        boolean z = false;
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Object obj2 = it.next();
            boolean z2 = true;
            if (!z && Checks.areEqual(obj2, obj)) {
                z = true;
                z2 = false;
            }
            if (z2) {
                linkedHashSet.add(obj2);
            }
        }
        // If obj was not present, the result is simply a copy of the set.
        return linkedHashSet;
    }

    public static LinkedHashSet plusAll(Set set, Iterable iterable) {
        Checks.checkNotNullParameter(set, "<this>");
        Checks.checkNotNullParameter(iterable, "elements");
        Integer num = null;
        // Only a Collection reports its size up front; for example, a 5-element set plus a
        // 3-element list sizes for 8, and plus a plain Iterable sizes for 10, which is twice the
        // set.
        if (iterable instanceof Collection) {
            num = Integer.valueOf(((Collection) iterable).size());
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet(CommonUtils.mapCapacity(num != null ? set.size() + num.intValue() : set.size() * 2));
        // The set's elements go in first so they keep their order ahead of new ones; elements
        // already present are not added again.
        linkedHashSet.addAll(set);
        CollectionAppender.appendAll(linkedHashSet, iterable);
        return linkedHashSet;
    }

    public static LinkedHashSet plus(Set set, Object obj) {
        Checks.checkNotNullParameter(set, "<this>");
        LinkedHashSet linkedHashSet = new LinkedHashSet(CommonUtils.mapCapacity(set.size() + 1));
        linkedHashSet.addAll(set);
        // If obj is already present, add leaves the set and its position unchanged.
        linkedHashSet.add(obj);
        return linkedHashSet;
    }
}
