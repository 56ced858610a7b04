/*
 * Exercises the device services the game reaches through FrameworkHelper's static methods: files,
 * system info, clipboard, vibration, scheme URLs, orientation, other apps, APK install, alerts,
 * SMS, network changes and memory warnings. Android services are faked with Robolectric shadows.
 * Tests check a return value, a shadow's recorded state, or a callback the helper made to the
 * game, which ShadowFrameworkHelper records by method name with its argument list. args reads
 * those records, and changeNetwork fakes a connectivity change by swapping the active network and
 * broadcasting as the system does.
 */
package com.alritra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.ShadowFrameworkHelper;

/** The device services the game calls through FrameworkHelper. */
public class DeviceServicesTest extends GameTest {
    /**
     * Returns the argument list of the call-th recorded call, counted from zero, of the given
     * callback. If fewer calls were recorded, get throws IndexOutOfBoundsException and the test
     * fails.
     */
    private static List<Object> args(String method, int call) {
        return ShadowFrameworkHelper.calls(method).get(call).args;
    }

    @Test
    public void filesInfoClipboardVibrateSchemeAndViewMode() throws Exception {
        String dir = FrameworkHelper.getWritablePath(true) + "/saves";
        // Creating the same directory twice must still return true, and createFile must create the
        // missing parent a before the file b.
        assertTrue(FrameworkHelper.createDir(dir) && FrameworkHelper.createDir(dir) && FrameworkHelper.createFile(dir + "/a/b"));
        // listSubFiles returns only direct child names, so the nested file shows up as its parent
        // a.
        assertEquals(Arrays.asList("a"), Arrays.asList(FrameworkHelper.listSubFiles(dir)));
        assertTrue(FrameworkHelper.deleteFile(dir + "/a/b"));
        // gameconfig.json is read from the app's bundled resources; only the presence of clientId
        // is checked, not its value.
        assertTrue(new JSONObject(FrameworkHelper.readFromResource("gameconfig.json")).has("clientId"));
        assertEquals(game.getPackageName(), new JSONObject(FrameworkHelper.gatherStaticSysInfo()).getString("packageName"));
        assertTrue(new JSONObject(FrameworkHelper.gatherRealTimeSysInfo()).has("networkAvailable"));
        // The value is read from the manifest meta-data under the key exactly as written.
        assertEquals("googleplay", FrameworkHelper.getMetaDataValue("UMENG_CHANNEL"));
        assertFalse(FrameworkHelper.isForeGround()); // not yet 2 s after resume
        // Three seconds of looper time passes that delay, so both foreground queries now report
        // true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(FrameworkHelper.isForeGround() && FrameworkHelper.getIsGameForeGround());

        FrameworkHelper.getDataFromClipboard(); // empty clipboard: nothing
        game.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newRawUri("x", Uri.parse("content://gallery.app/1")));
        FrameworkHelper.getDataFromClipboard(); // a clip with no text: nothing
        idle();
        game.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("x", "invite-42"));
        FrameworkHelper.getDataFromClipboard();
        idle();
        // Only the plain-text clip reaches the game. The empty and URI-only clipboards before it
        // produced no callback, so exactly one call is recorded.
        assertEquals(Arrays.asList("invite-42"), args("onFinishGetDataFromClipboard", 0));
        assertEquals(1, ShadowFrameworkHelper.calls("onFinishGetDataFromClipboard").size());

        // The space-separated string is expected to reach Vibrator as the millisecond pattern 0,
        // 200, 100, 200. A repeat index of -1 is Android's value for no repeat.
        FrameworkHelper.vibrate("0 200 100 200", -1);
        assertArrayEquals(new long[]{0, 200, 100, 200}, shadowOf(game.getSystemService(Vibrator.class)).getPattern());
        FrameworkHelper.cancelVibrate();
        assertTrue(shadowOf(game.getSystemService(Vibrator.class)).isCancelled());

        // The view intent delivered through onNewIntent is what getDataFromSchemeUrl reports back.
        // There is no idle before the check, so the callback with the whole URI string is expected
        // synchronously.
        game.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fishgame://room?id=7")));
        FrameworkHelper.getDataFromSchemeUrl("k", "");
        assertEquals(Arrays.asList("fishgame://room?id=7"), args("onFinishGetDataFromScheme", 0));

        // Mode 1 must request portrait orientation; idle runs the posted orientation change.
        FrameworkHelper.changeViewMode(1);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        // A configuration change makes the game report the view mode. The 200 ms looper advance
        // lets a delayed onChangeViewMode run, and the test expects it to carry 0.
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.<Object>asList(0), args("onChangeViewMode", 0));
    }

    @Test
    public void appsBrowserAndApksGoToAndroid() throws Exception {
        // Registers another package and its launcher activity so the package manager can resolve
        // it below.
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        pm.installPackage(other);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.other.game";
        main.activityInfo.name = "com.other.game.Main";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game"), main);

        // With an empty scheme, open_third_app is expected to start the launcher activity
        // registered above.
        FrameworkHelper.callSDKFunction("{\"cmd\":\"open_third_app\",\"packageName\":\"com.other.game\",\"scheme\":\"\",\"appCode\":1}");
        idle();
        assertEquals("com.other.game.Main", shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // The upper-case package name still reports installed, so the installed check ignores
        // case.
        assertTrue(call("{\"cmd\":\"third_app_install_or_not\",\"packageName\":\"COM.OTHER.GAME\",\"scheme\":\"\",\"appCode\":3}",
                "third_app_install_ret").getBoolean("installed"));

        // The URL is expected to open in an ACTION_VIEW activity rather than download inside the
        // app.
        FrameworkHelper.downLoadAppByBrowser("https://store.example/fish");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://store.example/fish", browser.getAction() + " " + browser.getDataString());

        File apk = new File(FrameworkHelper.getWritablePath(false), "new.apk");
        assertTrue(apk.createNewFile());
        // Registering archive info for the file lets the package manager read it as an APK.
        pm.setPackageArchiveInfo(apk.getPath(), other);
        // The install intent must carry the file URI and the APK MIME type.
        FrameworkHelper.installAPK(apk.getPath());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());

        FrameworkHelper.patchAndInstallAPK(apk.getPath() + ".none", "md5"); // no such patch: nothing
        // For an existing file the game receives the installed app's sourceDir, the patch path and
        // the checksum, in that order, through onPatchAndInstallAPK.
        FrameworkHelper.patchAndInstallAPK(apk.getPath(), "md5");
        assertEquals(Arrays.<Object>asList(game.getApplicationInfo().sourceDir, apk.getPath(), "md5"),
                ShadowFrameworkHelper.calls("onPatchAndInstallAPK").get(0).args);
    }

    @Test
    public void alertAndSmsAnswerTheGame() throws Exception {
        FrameworkHelper.showAlert("Title", "Leave?", "Yes", "No", "");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave?", shadowOf(dialog).getMessage());
        // Clicking the negative button reports index 1 to the game through onClickedAlertButton.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.<Object>asList(1), args("onClickedAlertButton", 0));

        // canSendSMS depends on the telephony feature, so the feature is switched on first.
        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertTrue(FrameworkHelper.canSendSMS());
        // The test expects 555 as the destination, so the semicolon and trailing space in the
        // recipient text are dropped.
        FrameworkHelper.sendSMS("come fish", "555; ");
        idle();
        assertEquals("555", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // Sending the sent PendingIntent with RESULT_OK imitates the system's delivery report; the
        // game then gets 0 through onSendSMSResult.
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(game, Activity.RESULT_OK, null);
        idle();
        assertEquals(0, args("onSendSMSResult", 0).get(0));
    }

    @Test
    public void systemInfoNetworkChangesAndMemoryWarningsReachTheGame() throws Exception {
        // Startup sends system info exactly once: static info as the first argument and real-time
        // info as the second, each a JSON string.
        assertEquals(1, ShadowFrameworkHelper.calls("onInitSystemInfo").size());
        assertEquals(game.getPackageName(), new JSONObject((String) args("onInitSystemInfo", 0).get(0)).getString("packageName"));
        assertTrue(new JSONObject((String) args("onInitSystemInfo", 0).get(1)).getBoolean("networkAvailable"));

        // Each change yields one onNetworkStateChanged call. Wifi up gives true, true; mobile down
        // gives false, false; mobile up gives true, false. In these cases the second flag is true
        // only for wifi.
        changeNetwork(true, ConnectivityManager.TYPE_WIFI);
        assertEquals(Arrays.<Object>asList(true, true), args("onNetworkStateChanged", 0));
        changeNetwork(false, ConnectivityManager.TYPE_MOBILE);
        assertEquals(Arrays.<Object>asList(false, false), args("onNetworkStateChanged", 1));
        changeNetwork(true, ConnectivityManager.TYPE_MOBILE);
        assertEquals(Arrays.<Object>asList(true, false), args("onNetworkStateChanged", 2));
        assertEquals(3, ShadowFrameworkHelper.calls("onNetworkStateChanged").size());

        // onLowMemory reaches the game as one onMemoryWarning call once the looper runs.
        game.onLowMemory();
        idle();
        assertEquals(1, ShadowFrameworkHelper.calls("onMemoryWarning").size());
    }

    /** Makes the given network the active one, connected or not, and tells the app as Android does. */
    private void changeNetwork(boolean connected, int type) {
        ShadowConnectivityManager cm = shadowOf(game.getSystemService(ConnectivityManager.class));
        // The detailed and coarse states are set to agree, subtype is 0 and the network is marked
        // available.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // The broadcast makes the app's connectivity receiver read the new active network; idle
        // delivers it before the caller's assertions.
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }
}
