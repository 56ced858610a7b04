// Stand-in for Realm's io.realm.RealmQuery: conditions on the model's fields, matched in insertion order.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        final Field f = RealmStore.field(clazz, fieldName);
        conditions.add(o -> Objects.equals(value, RealmStore.get(f, o)));
        return this;
    }

    public RealmResults<E> findAll() {
        // The results are fixed at this call, so objects stored later never join them, whereas
        // Realm's results update after later commits.
        return new RealmResults<>(clazz, matches());
    }

    /** null when nothing matches. */
    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }

    private List<E> matches() {
        List<E> found = new ArrayList<>();
        rows:
        for (E o : store.rows(clazz)) {
            for (Predicate<E> c : conditions) if (!c.test(o)) continue rows;
            found.add(o);
        }
        return found;
    }
}
