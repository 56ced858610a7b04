// Stand-in for Realm's io.realm.Sort: the one order a caller asks for.
package io.realm;

public enum Sort {
    DESCENDING
}
