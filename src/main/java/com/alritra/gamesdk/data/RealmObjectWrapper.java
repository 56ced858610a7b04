/*
 * T ties each wrapper to one RealmObject subclass, used as read's input and write's output.
 */
package com.alritra.gamesdk.data;

import io.realm.RealmObject;

/**
 * 文件描述: Realm对象的普通快照, read从Realm对象复制, write生成新的未托管对象
 */
public interface RealmObjectWrapper<T extends RealmObject> {
    void read(T realmObject);

    T write();
}
