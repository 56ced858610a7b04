/*
 * Imports accounts from the older SQLite store into unmanaged LocalLoginData objects flagged as
 * old data. The file path comes from SDKWrapper. With no context, or no file at that path, an
 * empty list returns without opening anything. The rows of table account come back newest time
 * first. Any error while reading is logged, and the rows read up to that point are still returned.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.LocalLoginData;

import java.io.File;
import java.util.ArrayList;

/**
 * Reader of the account database of SDK versions before Realm (table "account").
 */
public class AlriTraDB {
    private static AlriTraDB ins;

    public static synchronized AlriTraDB getDB() {
        if (ins == null) {
            ins = new AlriTraDB();
        }
        return ins;
    }

    /** The old accounts as unmanaged objects; empty when there is no old database. */
    public ArrayList<LocalLoginData> getOldAll() {
        ArrayList<LocalLoginData> list = new ArrayList<>();
        Context ctx = SDKWrapper.getInstance().getContext();
        String path = ctx == null ? null : SDKWrapper.getInstance().getDBFilePathOld(ctx);
        if (path == null || !new File(path).isFile()) {
            return list;
        }
        SQLiteDatabase db = null;
        try {
            // Opened read-only, so the import never writes to the old file.
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            Cursor c = db.query("account", null, null, null, null, null, "time DESC");
            while (c.moveToNext()) {
                LocalLoginData d = new LocalLoginData();
                d.setId(col(c, "id"));
                d.setName(col(c, "name"));
                d.setCoins(col(c, "coins"));
                d.setJuan(col(c, "juan"));
                d.setToken(col(c, "token"));
                d.setPwd(col(c, "pwd"));
                d.setPhone(col(c, "phone"));
                d.setTime(col(c, "time"));
                d.setPicUrl(col(c, "picUrl"));
                // The flag sets these rows apart from accounts the Realm store created itself.
                d.setOldData(true);
                list.add(d);
            }
            c.close();
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    private static String col(Cursor c, String name) {
        int i = c.getColumnIndex(name);
        // A column the table lacks gives null, so a schema without, e.g., picUrl still loads the
        // other fields.
        return i < 0 ? null : c.getString(i);
    }
}
