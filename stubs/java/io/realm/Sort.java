// Stand-in for Realm Java 0.86+ io.realm.Sort.
package io.realm;

public enum Sort {
    DESCENDING
}
