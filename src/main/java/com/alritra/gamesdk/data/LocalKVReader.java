/*
 * Process-wide key-value store that holds string pairs in one JSONObject and saves it as a
 * Base64-encoded JSON file under the SDK cache folder. get(path) picks the file and loads it; read
 * and write act on the in-memory object; commit rewrites the whole file and reloads it. get must
 * come first, since refresh uses the file it sets, and every caller of getInstance shares the
 * selected file.
 */
package com.alritra.gamesdk.data;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.Base64;
import com.alritra.gamesdk.util.SDKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述: 本地简单键值存储
 */

public class LocalKVReader implements Reader {
    /**
     * Null until a file loads or a first write succeeds; read returns null while it is.
     */
    private JSONObject json = null;
    private String rootDir = null;
    private String name = null;
    private File storeFile = null;
    private static LocalKVReader reader;

    private LocalKVReader() {
        // The cache folder path is resolved once, on the first getInstance call.
        this.rootDir = SDKWrapper.getInstance().getCacheFolderPath(SDKWrapper.getInstance().getContext());
    }

    public static LocalKVReader getInstance() {
        if (reader == null) {
            reader = new LocalKVReader();
        }
        return reader;
    }

    /**
     * Switches the single instance to another file, dropping any uncommitted writes to the
     * previous one.
     */
    @Override
    public Reader get(String path) {
        this.name = path;
        storeFile = new File(rootDir, name);
        json = null; // another store's data must not show in this one
        refresh();
        return this;
    }

    /**
     * Reads the whole file in one read sized by available(), Base64-decodes it and parses it as
     * JSON. If the file is missing or any step fails, json keeps its previous value.
     */
    @Override
    public void refresh() {
        if (storeFile.exists() && storeFile.isFile() && storeFile.canRead()) {
            try (FileInputStream fis = new FileInputStream(storeFile)) {
                int count = fis.available();
                byte[] buffer = new byte[count];
                fis.read(buffer);
                buffer = Base64.decode(new String(buffer));
                json = new JSONObject(new String(buffer));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns null for an empty key, an absent key or no loaded data; optString turns a non-string
     * value into its text.
     */
    @Override
    public String read(String key) {
        SDKLog.i("read key:[" + key + "]");
        if (json != null) {
            if (!TextUtils.isEmpty(key)) {
                if (json.has(key)) {
                    return json.optString(key);
                }
            }
        }
        return null;
    }

    /**
     * Empty keys and values are refused, so a stored value cannot be cleared this way; writes stay
     * in memory until commit.
     */
    @Override
    public Reader write(String key, String value) {
        SDKLog.i("write key:[" + key + "]  value:[" + value + "]");
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            try {
                if (json == null) {
                    json = new JSONObject();
                }
                json.put(key, value);
            } catch (JSONException e) {
                SDKLog.e(e.getMessage(), e);
            }
        } else {
            SDKLog.e("write key:[" + key + "] value:[" + value + "] failed");
        }
        return this;
    }

    /**
     * Overwrites the file with the Base64 form of the JSON text, then reloads it; when nothing was
     * loaded or written, no file is written.
     */
    @Override
    public void commit() {
        if (json != null && storeFile != null) {
            String result = json.toString();
            try {
                result = Base64.encode(result.getBytes());
                try (FileOutputStream fs = new FileOutputStream(storeFile)) {
                    fs.write(result.getBytes());
                    fs.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        refresh();
    }
}
