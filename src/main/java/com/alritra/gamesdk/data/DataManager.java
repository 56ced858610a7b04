/*
 * Process-wide singleton that holds the SDK's Realm database and a DESPlus cipher keyed by a fixed
 * string; init must run before any other method. init opens the default Realm in the SDK cache
 * folder, falling back to the app files directory. When that database has no LocalLoginData rows
 * and external-storage read permission is granted, init also records a second configuration for
 * the same file name in the SDK DB folder. getGuestInfo later opens that second database to
 * collect guest ids and passwords as JSON. save, delete and execute run transactions on the one
 * Realm opened by init, and release closes it.
 */
package com.alritra.gamesdk.data;

import android.Manifest;
import android.content.Context;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.util.DESPlus;
import com.alritra.gamesdk.util.PermissionsHelper;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 文件描述: 本地数据存储管理
 */

public class DataManager {
    /**
     * Fixed key for the DESPlus cipher, and also the text that getKey encrypts.
     */
    private static final String KEY = "com.alritra.game";
    private static final String DB_NAME = "alritra.realm";
    /**
     * Schema version shared by the default and the shared configuration.
     */
    private static final long VERSION = 0L;
    private static DataManager manager;
    /**
     * Default Realm opened in init; Realm instances are tied to the thread that opened them, so
     * the transaction methods belong on that thread.
     */
    private Realm realm = null;
    private Context mContext;
    /**
     * Null if DESPlus construction failed in init; encrypt and decrypt then return their input as
     * given.
     */
    private DESPlus desPlus = null;

    private DataManager() {
    }

    /**
     * Created on the first call, without locking, and kept for the process.
     */
    public static DataManager getInstance() {
        if (manager == null) {
            manager = new DataManager();
        }
        return manager;
    }

    /**
     * realm and desPlus are set only here; a second call replaces the default configuration and
     * opens another Realm without closing the first.
     */
    public void init(Context context) {
        mContext = context;
        try {
            desPlus = new DESPlus(KEY);
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
        File file;
        File path = new File(SDKWrapper.getInstance().getCacheFolderPath(mContext));
        // The cache folder is used only if it exists, is a directory, and is both readable and
        // writable; otherwise the app's private files directory holds the database.
        if (path.exists() && path.isDirectory() && path.canWrite() && path.canRead()) {
            file = path;
        } else {
            file = mContext.getFilesDir();
        }
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(file)
                .name(DB_NAME)
                .schemaVersion(VERSION)
                .setModules(new DataModules())
                .migration(new DataMigration())
                .build());
        // Opens the database file, which Realm creates if it is absent.
        realm = Realm.getDefaultInstance();
        SDKLog.i("=====================>new db size" + realm.where(LocalLoginData.class).findAll().size());

        // The shared configuration is recorded only while this database has no LocalLoginData
        // rows. Once a login is stored here, later runs leave sharedConfig null.
        if (realm.where(LocalLoginData.class).findAll().size() <= 0) {
            // Without READ_EXTERNAL_STORAGE no shared configuration is recorded.
            boolean granted = PermissionsHelper.checkPermissions(mContext, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            });
            SDKLog.i("SDK log ------permission-----" + granted);
            if (granted) {
                // The transaction body changes no data; it only builds sharedConfig, and the
                // callbacks log the outcome.
                realm.executeTransaction(new Realm.Transaction() {
                                             @Override
                                             public void execute(Realm realm) {
                                                 File file;
                                                 // Same fallback rule as above but for the DB folder,
                                                 // with the same DB_NAME, schema version, modules and
                                                 // migration.
                                                 File path = new File(SDKWrapper.getInstance().getDBFolderPath(mContext));
                                                 if (path.exists() && path.isDirectory() && path.canWrite() && path.canRead()) {
                                                     file = path;
                                                 } else {
                                                     file = mContext.getFilesDir();
                                                 }
                                                 sharedConfig = new RealmConfiguration.Builder(file)
                                                         .name(DB_NAME)
                                                         .schemaVersion(VERSION)
                                                         .setModules(new DataModules())
                                                         .migration(new DataMigration())
                                                         .build();

                                             }
                                         },
                        new Realm.Transaction.Callback() {
                            @Override
                            public void onSuccess() {
                                SDKLog.i("-----------db success--------------");
                                // Lists rows of the default database held in the outer realm
                                // field, not the shared one.
                                RealmResults<LocalLoginData> items = realm.where(LocalLoginData.class).findAll();
                                for (LocalLoginData item : items) {
                                    SDKLog.i("-----------db success--------------" + item.getId());
                                }
                                super.onSuccess();
                            }

                            @Override
                            public void onError(Exception error) {
                                SDKLog.i("-------------db failed------------" + error.getMessage());
                                super.onError(error);
                            }
                        });
            }
        }
    }

    /**
     * Returns the input unchanged if encryption throws, including when desPlus is null.
     */
    private String encrypt(String data) {
        try {
            return desPlus.encrypt(data);
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
        return data;
    }

    /**
     * On any failure the value comes back exactly as it was given.
     */
    public String decrypt(String datasource) {
        try {
            return desPlus.decrypt(datasource);
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
        return datasource;
    }

    /**
     * Inserts or overwrites each object by primary key, which copyToRealmOrUpdate requires the
     * class to have; the outcome is only logged.
     */
    public <T extends RealmObject> RealmAsyncTask save(final List<T> t) {
        return realm.executeTransaction(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(t);
                    }
                },
                new Realm.Transaction.Callback() {
                    @Override
                    public void onSuccess() {
                        SDKLog.i("save realm list success:[" + t.toString() + "]");
                    }

                    @Override
                    public void onError(Exception error) {
                        SDKLog.e("save realm list error:" + error.getMessage(), error);
                    }
                });
    }

    /**
     * Single-object form of the list save, with the same primary-key rule and log-only callbacks.
     */
    public <T extends RealmObject> RealmAsyncTask save(final T t) {
        return realm.executeTransaction(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(t);
                    }
                },
                new Realm.Transaction.Callback() {
                    @Override
                    public void onSuccess() {
                        SDKLog.i("save realm object success:[" + t.toString() + "]");
                    }

                    @Override
                    public void onError(Exception error) {
                        SDKLog.e("save realm object error:" + error.getMessage(), error);
                    }
                });
    }

    /**
     * t must be an object already managed by this Realm, such as a query result; the removal
     * happens inside the transaction.
     */
    public <T extends RealmObject> RealmAsyncTask delete(final T t) {
        return realm.executeTransaction(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        t.removeFromRealm();
                    }
                },
                new Realm.Transaction.Callback() {
                    @Override
                    public void onSuccess() {
                        SDKLog.i("delete realm object success:[" + t.toString() + "]");
                    }

                    @Override
                    public void onError(Exception error) {
                        SDKLog.e("delete realm object error:" + error.getMessage(), error);
                    }
                });
    }

    /**
     * Runs the caller's transaction body with a callback that only logs success or the error.
     */
    public RealmAsyncTask execute(final Realm.Transaction trans) {
        return realm.executeTransaction(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        trans.execute(realm);
                    }
                },
                new Realm.Transaction.Callback() {
                    @Override
                    public void onSuccess() {
                        SDKLog.i("realm transaction success");
                    }

                    @Override
                    public void onError(Exception error) {
                        SDKLog.e("realm transaction error:" + error.getMessage(), error);
                    }
                });
    }

    /**
     * Passes the caller's callback straight through in place of the logging one.
     */
    public RealmAsyncTask execute(final Realm.Transaction trans, Realm.Transaction.Callback callback) {
        return realm.executeTransaction(trans, callback);
    }

    /**
     * Builds a 64-byte array from the bytes of encrypt(KEY). If those were 24 bytes, positions 0
     * to 23 copy them and positions 24 to 63 repeat byte 0; anything past 64 bytes is cut off.
     * Both the length and every byte are logged.
     */
    private byte[] getKey() {
        int size = 64;
        byte[] data = new byte[size];
        byte[] key = encrypt(KEY).getBytes();
        SDKLog.i(key.length + "");
        for (int i = 0; i < size; i++) {
            if (i < key.length) {
                data[i] = key[i];
            } else {
                data[i] = key[0];
            }
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            buffer.append(data[i]);
        }
        SDKLog.i(buffer.toString());
        return data;
    }

    /**
     * Configuration for the DB-folder database; set only by init's empty-database branch,
     * otherwise null.
     */
    private RealmConfiguration sharedConfig;

    /**
     * Closes the default Realm if it is open; the transaction methods need a new init after this.
     */
    public void release() {
        if (realm != null) {
            if (!realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Guest id to password pairs gathered by getGuestInfo; never cleared, so entries from earlier
     * calls stay, and a repeated id keeps its latest password.
     */
    private HashMap<String, String> guestAccounts = new HashMap<>();

    //用来获取老版本账号信息
    public String getGuestInfo() {
        // Keeps the shared database's rows whose id getTyUidSourceOld classes as tyGuest or
        // tyGuestPro, and returns the collected map as a JSON object; any exception gives an empty
        // string.
        try {
            if (sharedConfig != null) {
                // A separate instance on the shared configuration, closed below once the rows are
                // read.
                Realm sharedRealm = Realm.getInstance(sharedConfig);
                RealmResults<LocalLoginData> itemList = sharedRealm.where(LocalLoginData.class).findAll();
                for (int i = 0; i < itemList.size(); i++) {
                    SDKLog.i("SDK haiwai fish old data di" + i + "Ge:" + itemList.get(i));
                    String type = LightModeHelper.getInstance().getTyUidSourceOld(itemList.get(i).getId());
                    SDKLog.i("SDK haiwai =======》" + type + "====》" + itemList.get(i).getId());
                    if ("tyGuest".equals(type) || "tyGuestPro".equals(type)) {
                        //保存游客账号
                        guestAccounts.put(itemList.get(i).getId(), itemList.get(i).getPwd());
                        SDKLog.i("SDK haiwai map =======》id" + itemList.get(i).getId());
                    }
                }
                sharedRealm.close();
            }
            if (guestAccounts == null) {
                return "";
            }
            // With no guest entries collected, this is the JSON text of an empty map, {}.
            return new Gson().toJson(guestAccounts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
