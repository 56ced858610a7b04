// Stand-in for Realm Java 0.8x io.realm.RealmObject: model classes are plain objects; an object is managed
// (valid) while the store holds it. As in 0.8x, unmanaged objects are not valid.
package io.realm;

public abstract class RealmObject {
    transient RealmStore realmStore;

    public void removeFromRealm() {
        if (realmStore == null) throw new IllegalStateException("Object malformed: missing object in Realm.");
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
