// Stand-in for Realm Java 0.8x io.realm.RealmAsyncTask: the handle of an async transaction (the project only keeps it).
package io.realm;

public final class RealmAsyncTask {
    RealmAsyncTask() {
    }
}
