/*
 * Keeps the device's list of saved login accounts, stored as LocalLoginData rows in Realm and
 * merged with accounts from the older AlriTraDB store. saveLoginInfo and updateLocalList write the
 * logged-in account and its server bind list, updateUserList replaces the rows for one phone
 * number, and logout blanks every token. After writes, refreshWrapperList rebuilds the in-memory
 * localList of LocalLoginDataWrapper objects, leaving out hidden accounts, and getLastLoginInfo
 * reads its first entry. All of this goes through one lazily created singleton whose Realm is
 * cached by getRealm and closed by release; updateUserList opens and closes its own instance
 * instead.
 */
package com.alritra.gamesdk.login;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraDB;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LocalDataManager {
    private static final Gson gson = new Gson();
    private static LocalDataManager ins = null;
    /**
     * Cached Realm shared by most methods. getRealm reopens it when it is null or closed, so
     * always fetch it through getRealm rather than reading this field.
     */
    private Realm realm = null;
    /**
     * Filtered account wrappers built by refreshWrapperList. It stays null until a refresh finds
     * at least one stored account, so readers must handle null.
     */
    private ArrayList<LocalLoginDataWrapper> localList = null;
    /**
     * Captures the generic ArrayList<LocalLoginDataWrapper> type so Gson serializes the elements
     * with their declared type.
     */
    private static final Type jsonArrayTypeToken = new TypeToken<ArrayList<LocalLoginDataWrapper>>() {
    }.getType();

    public static LocalDataManager getIns() {
        if (ins == null) {
            ins = new LocalDataManager();
        }
        return ins;
    }

    /**
     * Builds localList once at startup. An exception is only logged, which leaves localList as it
     * was (null on the first call).
     */
    public void init() {
        try {
            refreshWrapperList();
        } catch (Exception e) {
            Log.w("LocalDataManager", "refreshWrapperList failed!");
        }
    }


    /**
     * Blanks the token of every merged account and writes each one back with copyToRealmOrUpdate,
     * which also stores into Realm any old-store accounts the merge returned. The callback
     * receives 0 from inside the transaction body, before the transaction commits.
     */
    public void logout(final SDKCallBack.Base callback) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ArrayList<LocalLoginData> list = getLocalListSync(realm);
                for (LocalLoginData loginData : list) {
                    loginData.setToken("");
                    realm.copyToRealmOrUpdate(loginData);
                }
                // Scheduled on the main thread through RxJava instead of being run inline in this
                // transaction body.
                refreshDataOnMainThread();
                if (callback != null) {
                    callback.callback(0);
                }
            }
        });
    }

    private void refreshDataOnMainThread() {
        Observable.just(1).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        refreshWrapperList();
                    }
                });
    }

    /**
     * Returns null and writes nothing when result or its loginInfo is null. Otherwise it records
     * the last login type for the user, upserts the account, merges the bind list and rebuilds
     * localList. It returns the object built from loginInfo, not the Realm copy.
     */
    public LocalLoginData saveLoginInfo(LoginResult result) {
        if (result == null || result.loginInfo == null) {
            SDKLog.e("登陆异常!");
            return null;
        }
        LoginInfo loginInfo = result.loginInfo;
        //登录方式存储
        UserSourceHelper.write(loginInfo.userId, LoginManager.getInstance().getLastLoginType()).commit();
        SDKLog.i("token:" + loginInfo.token);
        final LocalLoginData loginData = LocalLoginData.fromLoginInfo(loginInfo);
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(loginData);
            }
        });
        // Runs after the upsert so the current user's row can be found and its time bumped.
        // refreshWrapperList then runs synchronously on the calling thread.
        updateLocalList(result);
        refreshWrapperList();
        return loginData;
    }

    /**
     * Does nothing when the bind list is null or empty, and in that case the current user's time
     * is not refreshed either.
     */
    private void updateLocalList(LoginResult result) {
        final List<ServerUserInfo> userInfos = result.bindList;
        if (userInfos != null && userInfos.size() > 0) {
            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (ServerUserInfo userInfo : userInfos) {
                        LocalLoginData loginData = LocalLoginData.fromServerUserInfo(userInfo);
                        realm.copyToRealmOrUpdate(loginData);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                        }
                    }
                    //当前用户的时间刷新为最新
                    LocalLoginData old = realm.where(LocalLoginData.class).equalTo("id", SDKWrapper.getInstance().getUid()).findFirst();
                    if (old != null && old.isValid()) {
                        old.load();
                        old.setTime("" + System.currentTimeMillis());
                        realm.copyToRealmOrUpdate(old);
                    }
                }
            });
        }
    }

    /**
     * Replaces every stored account with this phone by the rows in userInfoList, in one
     * transaction. When no row has the phone, nothing is written, even if userInfoList is
     * non-empty. Uses its own default Realm instance rather than the cached one and closes it at
     * the end.
     */
    public void updateUserList(String phone, ArrayList<ServerUserInfo> userInfoList) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<LocalLoginData> localLoginDataRealmResult = realm.where(LocalLoginData.class).equalTo("phone", phone).findAll();
        localLoginDataRealmResult.load();
        // Copied into a plain list so deleting rows does not disturb the loop. Each row is then
        // looked up again by id before it is removed.
        ArrayList<LocalLoginData> oldList = new ArrayList<>(localLoginDataRealmResult);
        if (localLoginDataRealmResult.size() > 0) {//存在旧账号
            realm.beginTransaction();
            for (int i = 0; i < oldList.size(); i++) {//从数据库中删除旧账号
                LocalLoginData old = oldList.get(i);
                LocalLoginData find = realm.where(LocalLoginData.class).equalTo("id", old.getId()).findFirst();
                if (find != null) {
                    find.load();
                    find.removeFromRealm();
                }
            }

            for (ServerUserInfo userInfo : userInfoList) {
                SDKLog.i("new userlist is " + userInfo.toString());
                LocalLoginData loginData = LocalLoginData.fromServerUserInfo(userInfo);
                realm.copyToRealmOrUpdate(loginData);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            realm.commitTransaction();
        }

        realm.close();
    }


    /**
     * Replaces localList's content with the visible merged accounts, in merge order. When the
     * merge returns no accounts, localList keeps its previous content.
     */
    private void refreshWrapperList() {
        SDKLog.i("refreshWrapperList");
        ArrayList<LocalLoginData> list = getLocalListSync(getRealm());
        if (list != null && list.size() > 0) {
            if (localList == null) {
                localList = new ArrayList<>();
            } else {
                localList.clear();
                SDKLog.i("clear account list in memory");
            }
            for (LocalLoginData loginData : list) {
                //隐藏所有非手机登录的账号
                if (!TextUtils.isEmpty(loginData.getPhone()) || UserSourceHelper.visible(loginData.getId())) {
                    LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
                    wrapper.read(loginData);
                    localList.add(wrapper);
                    SDKLog.i("add dataWrapper : " + wrapper.getId() + "\t time:" + wrapper.getTime());
                    continue;
                }
                SDKLog.i("hide user id : " + loginData.getId());
            }
        } else {
            SDKLog.i("local list size = 0");
        }
    }

    /**
     * Serializes every merged account to a JSON array, including accounts refreshWrapperList would
     * hide. With no accounts it returns an empty JSON array.
     */
    public String getLocalLoginData() {
        SDKLog.i("getLocalLoginData");
        ArrayList<LocalLoginDataWrapper> loginDataList = new ArrayList<>();
        ArrayList<LocalLoginData> list = getLocalListSync(getRealm());
        if (list != null && list.size() > 0) {
            for (LocalLoginData loginData : list) {
                LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
                wrapper.read(loginData);
                loginDataList.add(wrapper);
            }
        }
        return gson.toJson(loginDataList, jsonArrayTypeToken);
    }

    /**
     * Looks only in Realm, so an old-store account that was never copied in returns null.
     */
    public LocalLoginDataWrapper getUserInfoWrapperById(String id) {
        LocalLoginData loginData = getRealm().where(LocalLoginData.class).equalTo("id", id).findFirst();
        if (loginData != null) {
            loginData.load();
            LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
            wrapper.read(loginData);
            return wrapper;
        }
        return null;
    }

    /**
     * Merges Realm rows with the old accounts from AlriTraDB. With both present, Realm rows come
     * first, and any old account whose id is absent from Realm is appended and copied into Realm.
     * With only old accounts, they are returned as they are and not copied. With neither, the list
     * is empty, never null.
     */
    private ArrayList<LocalLoginData> getLocalListSync(Realm r) {
        RealmResults<LocalLoginData> realmresult = r.where(LocalLoginData.class).findAll();
        realmresult.sort("time", Sort.DESCENDING);
        realmresult.load();
        ArrayList<LocalLoginData> localOldList = AlriTraDB.getDB().getOldAll();
        ArrayList<LocalLoginData> list = new ArrayList<>();
        if (localOldList != null && localOldList.size() > 0) {//已经有旧账号
            if (realmresult.size() > 0) {
                list.addAll(new ArrayList<>(realmresult));
                for (int i = 0; i < localOldList.size(); i++) {
                    final LocalLoginData old = localOldList.get(i);
                    boolean missingFromRealm = true;
                    for (int j = 0; j < realmresult.size(); j++) {
                        if (realmresult.get(j).getId().equals(old.getId())) {
                            missingFromRealm = false;
                            break;
                        }
                    }
                    if (missingFromRealm) {
                        list.add(old);
                        //存旧账号
                        DataManager.getInstance().execute(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.copyToRealm(old);
                            }
                        });
                    }
                }
            } else {
                list.addAll(localOldList);
            }
        } else {
            if (realmresult.size() > 0) {
                list.addAll(new ArrayList<>(realmresult));
            }
        }

        return list;
    }


    /**
     * Reads the cached list without refreshing it, and returns null until a refresh has found
     * accounts.
     */
    public LocalLoginDataWrapper getLastLoginInfo() {
        if (localList != null && localList.size() > 0) {
            return localList.get(0);
        }
        return null;
    }

    public String getLocalGuest() {
        return DataManager.getInstance().getGuestInfo();
    }

    /**
     * Passing an empty token can match an account whose token was blanked by logout.
     */
    public LocalLoginDataWrapper getUserInfoWrapperByToken(String token) {
        LocalLoginData loginData = getRealm().where(LocalLoginData.class).equalTo("token", token).findFirst();
        if (loginData != null) {
            loginData.load();
            LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
            wrapper.read(loginData);
            return wrapper;
        }
        return null;
    }


    public void release() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Rebuilds before returning, so the result reflects current storage, but it is still null when
     * no account has ever been found.
     */
    public ArrayList<LocalLoginDataWrapper> getLocalList() {
        refreshWrapperList();
        return localList;
    }

    /**
     * Opens the default Realm on first use or after release. A Realm instance is bound to the
     * thread that opened it.
     */
    public Realm getRealm() {
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }
}
