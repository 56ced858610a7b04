/*
 * Application subclass that starts the app's third-party SDKs and keeps some process-wide state.
 * attachBaseContext and onCreate forward the lifecycle to SDKAPI and TYAdSdk, and onCreate also
 * sets up AppsFlyer attribution logging and publishes the instance through getInstance.
 * doLebianLog builds a tab-separated event record from string resources and device state
 * (getTelephoneInfo, getNetWorkState). It then posts the record as plain text on a background
 * thread. onLowMemory and onTrimMemory latch a static flag that isLowMemory exposes.
 */
package com.alritra.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ads.tuyooads.TYAdSdk;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.alritra.framework.util.Log;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.api.SDKAPI;

import java.util.Date;
import java.util.Map;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class AppContext extends Application {
    /**
     * Set in onCreate and null before it, so static callers such as
     * FrameworkHelper.enableFrameworkLoaded depend on onCreate having run.
     */
    private static AppContext instance = null;
    public static AppContext getInstance() {
        return instance;
    }
    /**
     * Latches to true on the first low-memory signal; nothing in this class clears it again.
     */
    private static boolean isLowMemory_ = false;
    /**
     * Rewritten by getTelephoneInfo on each doLebianLog call; deviceId_ becomes the imei field of
     * the posted record.
     */
    private static String deviceId_, ip_;
    private static String TAG = "AppContext";


    /**
     * Within this class it is set to true only by doLebianLog, and only when the process is the
     * main package and the alritra_all_sdk resource contains "lebian". It never returns to false.
     */
    public static boolean isLebian = false;

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";


    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Both SDKs get the base context before any other Application callback runs, with SDKAPI
        // first.
        SDKAPI.getIns().onAttachBaseContext(base, this);
        TYAdSdk.getInstance().onAttachBaseContext(base,this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK calls below, so getInstance already returns this object while
        // they run.
        instance = this;

        // The listener only logs each attribute key and value, or the error message on failure;
        // nothing is retried.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
            }
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };

        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionDataListener, getApplicationContext());
        // Tracking starts right after init, which registered the listener above.
        AppsFlyerLib.getInstance().startTracking(this);

        SDKAPI.getIns().onApplicationCreate(this);

        TYAdSdk.getInstance().onApplicationCreate(this);
    }
    /**
     * Scans the running processes for the entry whose pid matches this process and returns its
     * name, or null when no entry matches.
     */
    String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    /**
     * Returns silently unless it runs in the main package process, the resource check sets the
     * lebian flag, and the server URL resource is non-empty. Because the flag is latched only
     * here, this method has to run once before FrameworkHelper.enableFrameworkLoaded will report
     * its event.
     */
    public void doLebianLog(String eventId) {
        String processName = getCurProcessName();
        if (!processName.equals(getString(R.string.alritra_packageName))) {
            return;
        }

        String loadedSdk = getString(R.string.alritra_all_sdk);
        if (loadedSdk != null && loadedSdk.contains("lebian"))
            isLebian = true;
        if (!isLebian)
            return;

        String serverAddr = getString(R.string.ty_server_url);
        if (serverAddr == null || serverAddr.length() <= 0)
            return;

        // A base URL with or without a trailing slash yields the same endpoint path.
        if (!serverAddr.endsWith("/"))
            serverAddr += "/";
        String url = serverAddr + "api/bilog5/text";

        // Refreshes deviceId_ just before it is copied into imei.
        getTelephoneInfo();

        long curTime = (new Date()).getTime();
        int action = 3;
        int result = 2;
        int error = 0;
        int level = 0;
        int type = 9999;
        int hallId = 0;
        String clientId = getString(R.string.alritra_clientId);
        String imei = deviceId_;
        String imsi = "0";
        String iccid = "0";
        String mac = "#IP";
        String rtt = "0";
        String rtf = "0";
        String ver = "0";
        String rssi = "0";
        String isp = getNetWorkState();
        String deviceType = "0";
        String deviceId = "0";
        String model = "0";
        String sdkVersion = "0";
        String os = "0";
        String bookNum = "0";
        String contacts = "0";
        String note = "0";
        // Joins 26 fields with tabs in a fixed order that differs from the declaration order. For
        // example, imei, mac and isp come before imsi and iccid, so each value's position, not its
        // variable name, defines the record.
        String content = action + "\t" + result + "\t" + curTime + "\t" + error + "\t" + level + "\t" + eventId + "\t" + hallId + "\t" + type + "\t" + clientId + "\t" + imei + "\t" + mac + "\t" + isp + "\t" + imsi + "\t" + iccid + "\t" + rtt + "\t" + rtf + "\t" + ver + "\t" + rssi + "\t" + deviceType + "\t" + deviceId + "\t" + model + "\t" + sdkVersion + "\t" + os + "\t" + bookNum + "\t" + contacts + "\t" + note;


        // The full endpoint serves as both the Retrofit base URL and the path argument of
        // plainPost.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        ClickLogInterface clickLogInterface = retrofit.create(ClickLogInterface.class);
        final Call call = clickLogInterface.plainPost(url, RequestBody.create(MediaType.parse("text/plain"), content));
        // Call.execute blocks on the network, and Android rejects network I/O on the main thread,
        // so the post runs on its own thread. Any exception is only logged.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    call.execute();
                    android.util.Log.d("lebian", "post click log");
                } catch (Exception e) {
                    android.util.Log.d("lebian", "Exception:"+e.getMessage());
                }
            }
        };
        thread.start();
    }
    @Override
    public void onLowMemory()
    {
        isLowMemory_ = true;
    }

    @Override
    public void onTrimMemory(int level)
    {
        // This also matches every larger level, including the background ones, but not
        // UI_HIDDEN, which only says the app went to the background.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
            isLowMemory_ = true;
    }

    /**
     * Once true, it stays true for the rest of the process.
     */
    public static boolean isLowMemory() {
        return isLowMemory_;
    }

    /**
     * Takes the four bytes lowest first, the order in which WifiInfo packs the address; for
     * example 0x0101A8C0 gives 192.168.1.1.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
    /**
     * getDeviceId needs the READ_PHONE_STATE permission, which EnterActivity lists in its
     * permission array.
     */
    private void getTelephoneInfo() {
        TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceId_ = phoneMgr.getDeviceId();
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        ip_ = intToIp(wifiInfo.getIpAddress());
    }

    /**
     * Maps the active network to a code: "4" for mobile and "1" for Wi-Fi. It returns "0" when
     * there is no connectivity service, no active network, or another network type.
     */
    public String getNetWorkState()
    {
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return "0";
        }
        NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
        if (networkinfo != null) {
            if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "4";
            }
            else if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "1";
            }
        }
        return "0";
    }
}
