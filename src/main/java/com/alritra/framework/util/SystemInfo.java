package com.alritra.framework.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.alritra.main.FrameworkHelper;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and app information for the engine (JSON text), and the game config shipped in assets.
 */
public class SystemInfo {
    private static final String TAG = "SystemInfo";
    private static final String GAME_CONFIG_ASSET = "gameconfig.json";
    private static final SystemInfo instance_ = new SystemInfo();
    private Context context_;
    private JSONObject staticInfo_;
    private JSONObject gameConfig_;

    public static SystemInfo getInstance() {
        return instance_;
    }

    public void setContext(Context context) {
        context_ = context;
    }

    /** Collects the static device and app info once the context is set. */
    public void gatherInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("packageName", context_.getPackageName());
            try {
                PackageInfo pi = context_.getPackageManager().getPackageInfo(context_.getPackageName(), 0);
                info.put("versionName", pi.versionName);
                info.put("versionCode", pi.versionCode);
            } catch (Exception e) {
                Log.e(TAG, "no package info: " + e);
            }
            info.put("deviceModel", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("language", Locale.getDefault().getLanguage());
            info.put("country", Locale.getDefault().getCountry());
            DisplayMetrics dm = context_.getResources().getDisplayMetrics();
            info.put("screenWidth", dm.widthPixels);
            info.put("screenHeight", dm.heightPixels);
            info.put("density", dm.density);
            info.put("deviceId", Settings.Secure.getString(context_.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        staticInfo_ = info;
    }

    public String getAllStaticInfo() {
        if (staticInfo_ == null)
            gatherInfo();
        return staticInfo_.toString();
    }

    /** Network state and memory, read at each call. */
    public String getRealTimeDynamicInfo() {
        JSONObject info = new JSONObject();
        try {
            NetworkInfo ni = connectedNetwork();
            info.put("networkAvailable", ni != null);
            info.put("networkType", ni == null ? "none" : isWifi(ni) ? "wifi" : "mobile");
            ActivityManager am = (ActivityManager) context_.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            info.put("availMemory", mi.availMem);
            info.put("lowMemory", mi.lowMemory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /** The active network when it is connected, otherwise null. */
    private NetworkInfo connectedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context_.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
        return ni != null && ni.isConnected() ? ni : null;
    }

    private static boolean isWifi(NetworkInfo ni) {
        return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Registered for ConnectivityManager.CONNECTIVITY_ACTION, it tells the game on its GL thread
     * whether it is connected and whether that is Wi-Fi, as getRealTimeDynamicInfo reports them. The
     * sticky broadcast delivered at registration is skipped: the game had that state at init.
     */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast())
                return;
            final NetworkInfo ni = connectedNetwork();
            ((Cocos2dxActivity) context_).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    FrameworkHelper.onNetworkStateChanged(ni != null, isWifi(ni));
                }
            });
        }
    };

    /** The asset game config, read once; an empty object when it is missing or not JSON. */
    public JSONObject getGameConfigJson() {
        if (gameConfig_ == null) {
            String text = FileManager.getInstance().readFileFromAssets(GAME_CONFIG_ASSET);
            try {
                gameConfig_ = new JSONObject(text);
            } catch (JSONException e) {
                Log.e(TAG, "no game config in assets/" + GAME_CONFIG_ASSET);
                gameConfig_ = new JSONObject();
            }
        }
        return gameConfig_;
    }

    /** The BI switch is the game's: it is asked through the native bridge. */
    public boolean isBIOpen() {
        return FrameworkHelper.isBIOpen();
    }
}
