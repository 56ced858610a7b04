// Stand-in for Realm's io.realm.RealmMigration: the game implements it, the stand-in never calls it (see RealmConfiguration).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
