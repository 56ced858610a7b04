// Stand-in for Realm (io.realm.Realm): one store in memory per database path. Each thread gets its own instance,
// counted per open; async transactions run on a worker thread and call back on the caller's Looper.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Realm implements Closeable {
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> INSTANCES = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "realm-async-transaction");
        t.setDaemon(true);
        return t;
    });

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private int refCount = 1;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.open(configuration);
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("no default configuration set");
        }
        return getInstance(defaultConfiguration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> open = INSTANCES.get();
        Realm realm = open.get(configuration.path());
        if (realm != null && !realm.closed) {
            realm.refCount++;
            return realm;
        }
        realm = new Realm(configuration);
        open.put(configuration.path(), realm);
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    public void commitTransaction() {
        checkOpen();
        store.commit();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (store.inTransaction()) store.cancel();
            throw e;
        }
    }

    /** Runs the transaction on a worker thread with its own instance; the callback comes on the caller's Looper. */
    public RealmAsyncTask executeTransaction(final Transaction transaction, final Transaction.Callback callback) {
        checkOpen();
        final Looper looper = Looper.myLooper();
        WORKER.execute(() -> {
            Exception error = null;
            Realm bg = getInstance(configuration);
            try {
                bg.executeTransaction(transaction);
            } catch (Exception e) {
                error = e;
            } finally {
                bg.close();
            }
            if (callback == null) return;
            final Exception result = error;
            Runnable deliver = () -> {
                if (result == null) callback.onSuccess();
                else callback.onError(result);
            };
            // When the calling thread has no Looper, the callback runs right here on the worker
            // thread, whereas Realm refuses an async transaction with callbacks from a thread
            // without a Looper.
            if (looper != null) new Handler(looper).post(deliver);
            else deliver.run();
        });
        return new RealmAsyncTask();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        return store.copy(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        return store.copy(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) managed.add(copyToRealmOrUpdate(object));
        return managed;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Only the last close of this thread's instance really closes it. */
    @Override
    public void close() {
        if (closed || --refCount > 0) return;
        if (store.inTransaction()) store.cancel();
        // Objects read through this instance keep their store and stay valid after this close,
        // whereas Realm makes them invalid once the thread's instance is closed.
        closed = true;
        INSTANCES.get().remove(configuration.path(), this);
    }

    /**
     * Only closing is checked, not the thread: an instance used from another thread works here,
     * while Realm throws IllegalStateException when it is used from a thread other than the one
     * that opened it.
     */
    private void checkOpen() {
        if (closed) throw new IllegalStateException("realm closed");
    }

    public interface Transaction {
        void execute(Realm realm);

        class Callback {
            public void onSuccess() {
            }

            public void onError(Exception e) {
            }
        }
    }
}
