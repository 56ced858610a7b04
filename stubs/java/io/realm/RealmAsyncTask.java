// Stand-in for Realm's io.realm.RealmAsyncTask: what an async transaction returns; callers only keep it.
package io.realm;

public final class RealmAsyncTask {
    RealmAsyncTask() {
    }
}
