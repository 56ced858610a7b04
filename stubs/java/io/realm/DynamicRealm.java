// Stand-in for Realm's io.realm.DynamicRealm: only a type, named by RealmMigration.migrate; none is ever made.
package io.realm;

public final class DynamicRealm {
    private DynamicRealm() {
    }
}
