// Part of the Realm stand-in, with no Realm class behind it: the database of one path, in memory. It owns the model
// instances it holds; a write transaction holds its lock and can be rolled back.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private Map<Class<?>, List<RealmObject>> savedTables;
    private IdentityHashMap<RealmObject, Object[]> savedValues;

    static synchronized RealmStore open(RealmConfiguration config) {
        RealmStore store = STORES.get(config.path());
        if (store == null) {
            store = new RealmStore();
            STORES.put(config.path(), store);
        }
        return store;
    }

    boolean inTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void begin() {
        if (inTransaction()) throw new IllegalStateException("already in a transaction");
        writeLock.lock();
        synchronized (this) {
            savedTables = new HashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
                savedTables.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (RealmObject o : e.getValue()) savedValues.put(o, values(o));
            }
        }
    }

    void commit() {
        checkInTransaction();
        savedTables = null;
        savedValues = null;
        writeLock.unlock();
    }

    /** Rolls back: objects added in the transaction become invalid, changed and removed ones are restored. */
    void cancel() {
        checkInTransaction();
        synchronized (this) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject o : table) if (!savedValues.containsKey(o)) o.realmStore = null;
            }
            for (Map.Entry<RealmObject, Object[]> e : savedValues.entrySet()) {
                setValues(e.getKey(), e.getValue());
                e.getKey().realmStore = this;
            }
            tables = savedTables;
        }
        savedTables = null;
        savedValues = null;
        writeLock.unlock();
    }

    private void checkInTransaction() {
        if (!inTransaction()) throw new IllegalStateException("not in a transaction");
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) tables.put(clazz, table = new ArrayList<>());
        return table;
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> rows(Class<E> clazz) {
        // The copy holds the stored instances themselves, so a setter on one changes the store at
        // once, for every thread and even outside a transaction, whereas Realm throws when a
        // managed object is written outside a write transaction.
        return new ArrayList<>((List<E>) table(clazz));
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> E copy(E object, boolean update) {
        checkInTransaction();
        if (object.realmStore == this) return object;
        Class<E> clazz = (Class<E>) object.getClass();
        Field key = primaryKey(clazz);
        synchronized (this) {
            List<RealmObject> table = table(clazz);
            E target = null;
            if (key != null) {
                Object id = get(key, object);
                for (RealmObject o : table) if (Objects.equals(id, get(key, o))) target = (E) o;
                if (target != null && !update) throw new IllegalArgumentException(clazz.getSimpleName() + " " + id + " is stored already");
            }
            if (target == null) {
                target = newInstance(clazz);
                target.realmStore = this;
                table.add(target);
            }
            // Field values are copied by reference, so a linked model object or list in a field
            // stays the caller's unmanaged instance, whereas Realm copies linked objects into the
            // store as well.
            setValues(target, values(object));
            return target;
        }
    }

    void remove(RealmObject object) {
        checkInTransaction();
        synchronized (this) {
            List<RealmObject> table = table(object.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) table.remove(i--);
            }
            object.realmStore = null;
        }
    }

    /** The persisted fields of a model class: every non-static, non-transient field below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no field " + name);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] values(RealmObject o) {
        List<Field> fields = fields(o.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) values[i] = get(fields.get(i), o);
        return values;
    }

    private static void setValues(RealmObject o, Object[] values) {
        List<Field> fields = fields(o.getClass());
        try {
            for (int i = 0; i < values.length; i++) fields.get(i).set(o, values[i]);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + clazz.getSimpleName(), e);
        }
    }
}
