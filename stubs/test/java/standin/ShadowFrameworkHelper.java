// Stand-in for the game's native half of com.alritra.main.FrameworkHelper: records each native call instead of running native code.
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(className = "com.alritra.main.FrameworkHelper")
public class ShadowFrameworkHelper {
    /** One native call: the method name and its arguments, as passed (nothing decoded). */
    public static final class Call {
        public final String method;
        public final List<Object> args;

        Call(String method, Object... args) {
            this.method = method;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return method + args;
        }
    }

    private static final List<Call> CALLS = new CopyOnWriteArrayList<>();
    private static volatile boolean biOpen;

    /** The calls so far, oldest first. */
    public static List<Call> calls() {
        return new ArrayList<>(CALLS);
    }

    /** The calls so far to one method, oldest first. */
    public static List<Call> calls(String method) {
        List<Call> out = new ArrayList<>();
        for (Call c : CALLS) if (c.method.equals(method)) out.add(c);
        return out;
    }

    public static void clear() {
        CALLS.clear();
    }

    /** What native isBIOpen() answers in this run. */
    public static void setBIOpen(boolean open) {
        biOpen = open;
    }

    private static void record(String method, Object... args) {
        CALLS.add(new Call(method, args));
    }

    @Implementation
    protected static void onInitSystemInfo(String staticSystemInfo, String realtimeSystemInfo) {
        record("onInitSystemInfo", staticSystemInfo, realtimeSystemInfo);
    }

    @Implementation
    protected static void onHandleLocalNotification(String msg) {
        record("onHandleLocalNotification", msg);
    }

    @Implementation
    protected static void onHandleRemoteNotification(String url, String clickId, String msg, int errorCode) {
        record("onHandleRemoteNotification", url, clickId, msg, errorCode);
    }

    @Implementation
    protected static void onSDKCallJSFunction(String params) {
        record("onSDKCallJSFunction", params);
    }

    @Implementation
    protected static void onSendSMSResult(int result, long activityId) {
        record("onSendSMSResult", result, activityId);
    }

    @Implementation
    protected static void onChangeViewMode(int mode) {
        record("onChangeViewMode", mode);
    }

    @Implementation
    protected static void onFinishOpenCamera(boolean ok, String filename) {
        record("onFinishOpenCamera", ok, filename);
    }

    @Implementation
    protected static void onFinishPickResave(boolean ok, String filename) {
        record("onFinishPickResave", ok, filename);
    }

    @Implementation
    protected static void onFinishGetDataFromClipboard(String data) {
        record("onFinishGetDataFromClipboard", data);
    }

    @Implementation
    protected static void onNetworkStateChanged(boolean connected, boolean wifi) {
        record("onNetworkStateChanged", connected, wifi);
    }

    @Implementation
    protected static void onFinishGetDataFromScheme(String data) {
        record("onFinishGetDataFromScheme", data);
    }

    @Implementation
    protected static boolean isBIOpen() {
        record("isBIOpen");
        // Gives false until a test calls setBIOpen, whatever the game's native side would answer.
        return biOpen;
    }

    @Implementation
    protected static void onPatchAndInstallAPK(String oldApkPath, String patchFilePath, String note) {
        record("onPatchAndInstallAPK", oldApkPath, patchFilePath, note);
    }

    @Implementation
    protected static void onClickedAlertButton(int which) {
        record("onClickedAlertButton", which);
    }

    @Implementation
    protected static void onMemoryWarning() {
        record("onMemoryWarning");
    }
}
