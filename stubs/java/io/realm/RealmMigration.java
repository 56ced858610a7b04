// Stand-in for Realm Java 0.86+ io.realm.RealmMigration: called when a store is opened with a higher schema version.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
