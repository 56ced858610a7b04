// Stand-in for Realm's io.realm.RealmResults: the matched objects, less those since removed from the store; sort()
// reorders them in place.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Class<E> clazz, List<E> rows) {
        this.clazz = clazz;
        this.rows = rows;
    }

    private List<E> rows() {
        rows.removeIf(o -> !o.isValid());
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public boolean load() {
        return true;
    }

    /** Sorts these results in place by a field's natural order (null first when ascending). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sort(String fieldName, Sort sortOrder) {
        final Field f = RealmStore.field(clazz, fieldName);
        final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
        Collections.sort(rows(), (a, b) -> {
            Comparable x = (Comparable) RealmStore.get(f, a), y = (Comparable) RealmStore.get(f, b);
            int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
            return sign * c;
        });
    }
}
