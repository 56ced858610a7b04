/*
 * Static bridge between the native Cocos2d-x game and Android. The native methods push results and
 * events into native code, and the public static methods are entry points the game calls; they
 * delegate to utility singletons, SDKManager, or the activity held in context_. setContext must
 * run first and init after it, because nearly every method reads context_ and many cast it to
 * Cocos2dxActivity or GameActivity. UI work is posted with runOnUiThread. getLastLoginType,
 * hasLocalAccount and getTypeName instead block their caller until the UI thread has written the
 * answer into a static field.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;

import com.alritra.framework.util.Alert;
import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.framework.util.SendSMS;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.TYNotificationManager;
import com.alritra.framework.util.Validator;
import com.alritra.libs.sdk.JsonWrapper;
import com.alritra.libs.sdk.SDKDelegate;
import com.alritra.libs.sdk.SDKManager;
import com.alritra.libs.sdk.SDKResponseCallback;
import com.alritra.libs.statistic.UMengStatistic;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
public class FrameworkHelper {
    /**
     * Must be the running game activity, because many methods cast it to Cocos2dxActivity or
     * GameActivity and would throw ClassCastException on any other context.
     */
    private static Context context_ = null;
    /**
     * Also hands the context to FileManager and SystemInfo, so the file helpers below work as soon
     * as this returns, even before init.
     */
    public static void setContext(Context context) {
        context_ = context;
        FileManager.getInstance().setContext(context_);
        SystemInfo.getInstance().setContext(context_);
    }

    private static String TAG = "FrameworkHelper";
    private static boolean isFrameworkLoaded_ = false;
    /**
     * Starts true, and init forces it to true again.
     */
    private static boolean isGameForeGround_ = true;
    /**
     * Stored by setSchemeData and reported whole by getDataFromSchemeUrl.
     */
    private static Uri uri_ = null;
    /**
     * System time of the last setIsForeGround(true), or 0 after setIsForeGround(false);
     * isForeGround measures from it.
     */
    private static long activeTime_ = 0L;
    private static String appBootParams_ = null;
    private static String _syslangtype = null;
    /**
     * Result slots for the blocking getters below: written on the UI thread and read by the caller
     * once wait returns.
     */
    private static String _lastLoginType = null;
    private static String _typeName = null;
    private static boolean _hasLocalAccount = false;

    public FrameworkHelper() {
        super();
    }

    /**
     * Native methods get their bodies through JNI; Java calls them to hand results and events to
     * the game side.
     */
    public static native void onInitSystemInfo(String staticSystemInfo, String realtimeSystemInfo);
    public static native void onHandleLocalNotification(String msg);
    public static native void onHandleRemoteNotification(String url, String clickId, String msg, int errorCode);
    public static native void onSDKCallJSFunction(String params);
    public static native void onSendSMSResult(int result, long activityId);
    public static native void onChangeViewMode(int mode);
    public static native void onFinishOpenCamera(boolean success, String filename);
    public static native void onFinishPickResave(boolean success, String filename);
    public static native void onFinishGetDataFromClipboard(String data);
    public static native void onNetworkStateChanged(boolean connected, boolean wifi);
    public static native void onSetSchemeInfoByKey(String key, String data);
    public static native void onFinishGetDataFromScheme(String data);
    public static native boolean isBIOpen();
    public static native void onPatchAndInstallAPK(String oldApkPath, String patchFilePath, String note);
    public static native void onClickedAlertButton(int which);
    public static native void onMemoryWarning();

    /**
     * Requires setContext first. Order matters: SystemInfo.gatherInfo runs before
     * gatherStaticSysInfo and gatherRealTimeSysInfo, so onInitSystemInfo passes collected values
     * to native code. The SDK layer is set up last.
     */
    public static void init() {
        UMengStatistic.init(FrameworkHelper.context_);
        SendSMS.getInstance().setContext(FrameworkHelper.context_);
        Alert.getInstance().setContext(FrameworkHelper.context_);
        SystemInfo.getInstance().gatherInfo();
        onInitSystemInfo(gatherStaticSysInfo(), gatherRealTimeSysInfo());
        TYNotificationManager.getInstance().setContext(context_);
        setIsGameForeGround(true);
        SDKManager.init();
        SDKDelegate.init(FrameworkHelper.context_);
        SDKResponseCallback.init(FrameworkHelper.context_);
    }

    public static boolean isFrameworkLoaded() {
        return isFrameworkLoaded_;
    }

    /**
     * Reports event "100002" only if AppContext's flag is already set, which happens only after an
     * earlier doLebianLog call latched it.
     */
    public static void enableFrameworkLoaded() {
        isFrameworkLoaded_ = true;
        if (AppContext.isLebian)
            AppContext.getInstance().doLebianLog("100002");
    }

    public static boolean getIsGameForeGround() {
        return isGameForeGround_;
    }

    /**
     * Returns its argument, so the caller can use the new value directly.
     */
    public static boolean setIsGameForeGround(boolean foreground) {
        isGameForeGround_ = foreground;
        return foreground;
    }

    public static boolean canSendSMS() {
        return SendSMS.getInstance().canSendSMS();
    }

    /**
     * Posts to the UI thread and returns at once; the message is sent later and no result comes
     * back through this method.
     */
    public static void sendSMS(final String msBody, final String recipients) {
        ((Cocos2dxActivity)FrameworkHelper.context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SendSMS.getInstance().sendSMS(msBody, recipients);
            }
        });
    }
    /**
     * Asynchronous like sendSMS: the dialog appears after this returns, and button presses are not
     * reported through a return value.
     */
    public static void showAlert(final String title, final String content, final String leftBtn, final String rightBtn, final String otherBtn) {
        ((Cocos2dxActivity)FrameworkHelper.context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Alert.getInstance().showAlert(title, content, leftBtn, rightBtn, otherBtn);
            }
        });
    }
    public static String readFromResource(String assetName) {
        return FileManager.getInstance().readFileFromAssets(assetName);
    }

    public static String getWritablePath(boolean bGiveMeTheExternalPathIfYouCan) {
        return FileManager.getInstance().getWritablePath(bGiveMeTheExternalPathIfYouCan);
    }

    public static double getAvailableCapacity(boolean bGiveMeTheExternalPathIfYouCan) {
        return FileManager.getInstance().getAvailableCapacity(bGiveMeTheExternalPathIfYouCan);
    }

    public static boolean createDir(String path) {
        return FileManager.getInstance().createDir(path);
    }

    public static boolean createFile(String path) {
        return FileManager.getInstance().createFile(path);
    }

    public static boolean deleteFile(String path) {
        return FileManager.getInstance().deleteFile(path);
    }

    public static String[] listSubFiles(String dir) {
        return FileManager.getInstance().listSubFiles(dir);
    }

    /**
     * Returns silently if the file is not a readable APK. If the archive has this app's package
     * name and the same MD5 as the installed APK, the download is deleted instead of installed.
     * Any other archive goes to the system installer through an ACTION_VIEW intent.
     */
    public static void installAPK(String apkPath) {
        PackageManager pm = context_.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo == null)
            return;
        String packageName = packageInfo.packageName;
        int versionCode = packageInfo.versionCode;
        Log.d(TAG, "apk install package name: " + packageName);
        Log.d(TAG, "apk install version code: " + versionCode);
        String myPkgName = context_.getPackageName();
        try {
            if (packageName.equals(myPkgName)) {
                ApplicationInfo appInfo = pm.getApplicationInfo(myPkgName, 0);
                String oldApkPath = appInfo.sourceDir;
                Log.d(TAG, "old apk path: " + oldApkPath);
                String oldApkMd5 = FileManager.getInstance().getFileMD5(new File(oldApkPath));
                String newApkMd5 = FileManager.getInstance().getFileMD5(new File(apkPath));
                // The new MD5 must be non-empty, so an unreadable new file is never treated as
                // identical; the comparison ignores hex letter case.
                if (Validator.isValidString(newApkMd5) && oldApkMd5.equalsIgnoreCase(newApkMd5)) {
                    Log.d(TAG, "old apk's md5 is equal with new apk's md5, del new apk file...");
                    FileManager.getInstance().deleteFile(apkPath);
                    return;
                }
            }

            Log.d(TAG, "install new apk....");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            context_.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks that the patch path is non-empty and the file exists, and that note (which the log
     * labels the merged APK's MD5) is non-empty. It then passes the installed APK's path, the
     * patch path and note to native code.
     */
    public static void patchAndInstallAPK(String patchFilePath, String note) {
        Log.d(TAG, "patch file: "+patchFilePath);
        Log.d(TAG, "merge apk md5: "+note);
        if (!Validator.isValidString(patchFilePath)) {
            Log.e(TAG, "patch file is empty!!!");
            return;
        }
        File file = new File(patchFilePath);
        if (!file.exists()) {
            Log.e(TAG, "patch file not exist!!!");
            return;
        }
        if (!Validator.isValidString(note)) {
            Log.e(TAG, "md5 is empty!!!");
            return;
        }
        String myPkgName = context_.getPackageName();

        try {
            PackageManager pm = context_.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(myPkgName, 0);
            String oldApkPath = appInfo.sourceDir;
            Log.d(TAG, "oldApkPath: "+oldApkPath);
            onPatchAndInstallAPK(oldApkPath, patchFilePath, note);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String gatherStaticSysInfo() {
        return SystemInfo.getInstance().getAllStaticInfo();
    }

    public static String gatherRealTimeSysInfo() {
        return SystemInfo.getInstance().getRealTimeDynamicInfo();
    }


    /**
     * durations holds space-separated milliseconds; for example "0 200 100 300" gives the pattern
     * {0, 200, 100, 300}. repeat is the index to loop from, or -1 to play once. Two spaces in a
     * row produce an empty part, which parseLong rejects with NumberFormatException.
     */
    public static void vibrate(String durations, int repeat) {
        String[] parts = durations.split(" ");
        long[] pattern = new long[parts.length];
        for (int i = 0; i < parts.length; ++i)
            pattern[i] = Long.parseLong(parts[i]);
        Vibrator vibrator = (Vibrator) context_.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);
    }

    public static void cancelVibrate() {
        Vibrator vibrator = (Vibrator) context_.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW, in a new task. An exception, such as no
     * matching handler, is only logged.
     */
    public static void downLoadAppByBrowser(String url) {
        if (!Validator.isValidString(url))
            return;
        try {
            Log.d("FrameworkHelper", "DownApp " + url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context_.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast runs on the caller's thread before posting, so a wrong context type fails here and
     * not on the UI thread.
     */
    public static void changeViewMode(final int mode) {
        final GameActivity activity = (GameActivity)FrameworkHelper.context_;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.changeViewMode(mode);
            }
        });
    }

    /**
     * Runs on the calling thread; unlike changeViewMode, it is not posted to the UI thread.
     */
    public static void pickAndResavePhoto(String saveFileName) {
        ((GameActivity)FrameworkHelper.context_).pickAndResavePhoto(saveFileName);
    }

    public static void openCamera(String saveFileName) {
        ((GameActivity)FrameworkHelper.context_).openCamera(saveFileName);
    }

    /**
     * Posted to the UI thread, so this returns before SDKManager handles dataStr.
     */
    public static void callSDKFunction(final String dataStr) {
        ((Cocos2dxActivity)FrameworkHelper.context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKManager.callSDKFunction(dataStr);
            }
        });
    }

    /**
     * Unlike callSDKFunction, this runs on the caller's thread and returns SDKManager's result
     * directly.
     */
    public static String callNicaiEncode(String content) {
        return SDKManager.callNicaiEncode(content);
    }

    /**
     * The text arrives asynchronously through onFinishGetDataFromClipboard on the UI thread.
     * Nothing is reported when there is no primary clip or its first item holds no text.
     */
    public static void getDataFromClipboard() {
        ((Cocos2dxActivity)FrameworkHelper.context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager)context_.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null) {
                    CharSequence data = clip.getItemAt(0).getText();
                    if (data != null) {
                        onFinishGetDataFromClipboard(data.toString());
                    }
                }
            }
        });
    }

    public static void setSchemeData(Uri uri) {
        uri_ = uri;
    }

    public static void setBootParams(String params) {
        appBootParams_ = params;
    }

    /**
     * Answers through onFinishGetDataFromScheme with the full stored URI string, or with an empty
     * string when setSchemeData has stored none.
     */
    public static void getDataFromSchemeUrl(String key, String errmsg) {
        if (uri_ != null)
            onFinishGetDataFromScheme(uri_.toString());
        else
            onFinishGetDataFromScheme("");
    }

    public static void setUserCustomAvatar() {
        ((GameActivity)FrameworkHelper.context_).setUserCustomAvatar();
    }

    public static void postLifePic() {
        ((GameActivity)FrameworkHelper.context_).postLifePic();
    }

    /**
     * Does nothing without a context or package name. For a package with no launch intent,
     * getLaunchIntentForPackage gives null, startActivity then throws, and the exception is only
     * logged.
     */
    public static void openThirdApp(String packageName, String scheme, int appCode) {
        if (context_ == null || !Validator.isValidString(packageName))
            return;

        try {
            Intent intent = context_.getPackageManager().getLaunchIntentForPackage(packageName);
            context_.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches package names ignoring case, unlike isInstalled. The answer goes out asynchronously
     * as a third_app_install_ret JSON message carrying packageName, scheme, appCode and installed.
     */
    public static void thirdAppInstallOrNot(String packageName, String scheme, int appCode) {
        if (context_ == null || !Validator.isValidString(packageName))
            return;

        PackageManager pm = context_.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        boolean exist = false;
        for (int i = 0; i < list.size(); ++i) {
            PackageInfo item = list.get(i);
            if (packageName.equalsIgnoreCase(item.packageName)) {
                exist = true;
                break;
            }
        }

        try {
            JsonWrapper jsobj = new JsonWrapper();
            jsobj.setCmd(SDKResponseCallback.SDKResponseType.third_app_install_ret);
            jsobj.set("packageName", packageName);
            jsobj.set("scheme", scheme);
            jsobj.set("appCode", appCode);
            jsobj.set("installed", exist);
            SDKResponseCallback.onCallJSFunction(jsobj.getJsonStr());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void hideSplashView() {
        ((GameActivity)FrameworkHelper.context_).hideSplashView();
    }

    /**
     * Notification calls pass straight to TYNotificationManager, whose context init sets.
     */
    public static void pushLocalNotification(String packageName, String content, double delaySeconds) {
        TYNotificationManager.getInstance().pushLocalNotification(packageName, content, delaySeconds);
    }

    public static void pushLocalNotificationsAtRegularTime(String packageName, String
            content, double firstDelaySeconds, double secondToRepeat) {
        TYNotificationManager.getInstance().pushLocalNotificationsAtRegularTime(packageName, content, firstDelaySeconds, secondToRepeat);
    }

    public static void cancelLocalNotification(String packageName) {
        TYNotificationManager.getInstance().cancelLocalNotification(packageName);
    }

    public static void resetLocalNotification(String packageName, String content, double delaySeconds) {
        TYNotificationManager.getInstance().resetLocalNotification(packageName, content, delaySeconds);
    }

    public static void cancelAllLocalNotifications() {
        TYNotificationManager.getInstance().cancelAllLocalNotifications();
    }

    /**
     * True only when a context exists, the last setIsForeGround call passed true, and more than
     * 2000 ms have passed since then. For example, marked at t=10000, a check at t=11500 gives
     * false and one at t=12001 gives true.
     */
    public static boolean isForeGround() {
        if (FrameworkHelper.context_ != null && activeTime_ != 0L && System.currentTimeMillis() - activeTime_ > 2000L)
            return true;
        else
            return false;
    }

    public static void setIsForeGround(boolean fore) {
        if (fore)
            activeTime_ = System.currentTimeMillis();
        else
            activeTime_ = 0L;
    }

    /**
     * Returns the game resources path only when both asset archives are present, and an empty
     * string otherwise.
     */
    public static String getResourcesSearchPath() {
        if (FileManager.getInstance().isAssetsFileExist(context_, "libtuyoogame.so.7z") && FileManager.getInstance().isAssetsFileExist(context_, "resources.7z")) {
            return FileManager.getInstance().getGameResourcesPath(context_);
        }
        else
            return "";
    }

    /**
     * Exact, case-sensitive match against each installed package; a null name gives false.
     */
    public static boolean isInstalled(String packageName) {
        PackageManager pm = context_.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        boolean installed = false;
        for (PackageInfo p : list) {
            if (packageName != null && packageName.equals(p.packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    /**
     * Delegates to isInstalled with a fixed package name.
     */
    public static boolean isWXAppInstalled() {
        return isInstalled("com.tencent.mm");
    }

    /**
     * Serializes the SDK's login types as a JSON array string: two types become a two-element
     * array, and an empty list becomes "[]".
     */
    public static String getLoginTypes() {
        List<String> types = SDKManager.getLoginTypes();
        JSONArray js = new JSONArray();
        for (String type : types) {
            js.put(type);
        }
        return js.toString();
    }

    /**
     * Blocks the caller until the UI thread has stored SDKManager's answer in _lastLoginType. The
     * caller holds the runnable's monitor from before posting until wait releases it. The
     * runnable's notify needs that same monitor, so it cannot fire before the caller is waiting.
     * On an interrupt, the exception is logged and whatever the field holds is returned.
     */
    public static String getLastLoginType() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                _lastLoginType = SDKManager.getLastLoginType();
                synchronized(this) {
                    this.notify();
                }
            }
        };
        Cocos2dxActivity activity = (Cocos2dxActivity)FrameworkHelper.context_;
        synchronized(run) {
            activity.runOnUiThread(run);
            try {
                run.wait();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _lastLoginType;
    }

    public static String getSysLangType() {
        return SDKManager.getSysLangType();
    }

    /**
     * Same blocking hand-off as getLastLoginType, with the answer passed back in _hasLocalAccount.
     */
    public static boolean hasLocalAccount() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                _hasLocalAccount = SDKManager.hasLocalAccount();
                synchronized(this) {
                    this.notify();
                }
            }
        };
        Cocos2dxActivity activity = (Cocos2dxActivity)FrameworkHelper.context_;
        synchronized(run) {
            activity.runOnUiThread(run);
            try {
                run.wait();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _hasLocalAccount;
    }

    /**
     * Same blocking hand-off as getLastLoginType; the runnable captures type and returns the
     * answer in _typeName.
     */
    public static String getTypeName(final String type) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                _typeName = SDKManager.getTypeName(type);
                synchronized(this) {
                    this.notify();
                }
            }
        };
        Cocos2dxActivity activity = (Cocos2dxActivity)FrameworkHelper.context_;
        synchronized(run) {
            activity.runOnUiThread(run);
            try {
                run.wait();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _typeName;
    }

    /**
     * Returns whatever setBootParams last stored, or null if it was never called.
     */
    public static String getAppBootParams() {
        return appBootParams_;
    }

    /**
     * Requires context_ to be a GameActivity, which looks up the metadata.
     */
    public static String getMetaDataValue(String key) {
        return ((GameActivity)FrameworkHelper.context_).getMetaData(key);
    }
}
