package com.alritra.gamesdk.data;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * 文件描述: 数据库升级
 */
public class DataMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // schema version 0 (DataManager.VERSION) is the only one: no step to run
    }
}
