package com.alritra.gamesdk.data;

import com.alritra.gamesdk.login.model.LocalLoginData;

import io.realm.annotations.RealmModule;

/**
 * 文件描述: SDK数据库的Realm模块
 */
@RealmModule(classes = {LocalLoginData.class})
public class DataModules {
}
