// Stand-in for Realm's io.realm.RealmObject: model classes are plain objects, valid only while a store holds them.
package io.realm;

public abstract class RealmObject {
    transient RealmStore realmStore;

    public void removeFromRealm() {
        if (realmStore == null) throw new IllegalStateException("object not in a realm");
        realmStore.remove(this);
    }

    public boolean isValid() {
        return realmStore != null;
    }

    /** Queries here are synchronous, so data is always loaded. */
    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }
}
