// Stand-in for Realm Java 0.86+ io.realm.DynamicRealm: only handed to RealmMigration.migrate.
package io.realm;

public final class DynamicRealm {
    DynamicRealm() {
    }
}
