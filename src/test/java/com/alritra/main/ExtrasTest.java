/*
 * Tests the third-party features the game reaches through JSON commands: the customer-service SDK,
 * Google Play setup, Facebook sharing, the float window, the home-key receiver and the exit
 * question. Helpers wait on ELvaChatServiceSdk.getShown, the list of screens shown so far, on
 * StandInServer's request log, or on decoded game replies. A before index, taken from a list's
 * size, lets a check ignore entries left by earlier calls. Facebook replies arrive late, so
 * delayedReply advances the looper one second before looking.
 */
package com.alritra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.internal.CallbackManagerImpl;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ShadowFrameworkHelper;
import standin.StandInServer;

/** The third-party extras, through the game's commands. */
public class ExtrasTest extends GameTest {

    /**
     * Waits, through await, for a shown entry that starts with prefix among those added at index
     * before or later.
     */
    private static boolean shown(final String prefix, final int before) {
        return await(new Callable<Boolean>() {
            public Boolean call() {
                List<String> s = ELvaChatServiceSdk.getShown();
                for (int i = before; i < s.size(); i++) if (s.get(i).startsWith(prefix)) return true;
                return false;
            }
        });
    }

    /** Runs the main looper on past the 500 ms by which Facebook's replies are delayed. */
    private static JSONObject delayedReply(String cmd) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return reply(cmd);
    }

    /**
     * Counts every reply with the cmd, unlike reply, which returns the first; used to prove a
     * reply came only once.
     */
    private static int count(String cmd) {
        int n = 0;
        for (JSONObject r : replies()) if (cmd.equals(r.optString("cmd"))) n++;
        return n;
    }

    /** The SDK's float windows over the game: its buttons with the word "Help". */
    private List<View> floatWindows() {
        ArrayList<View> found = new ArrayList<>();
        game.getWindow().getDecorView().findViewsWithText(found, "Help", View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /**
     * Sends a command with no keys besides cmd and runs queued main-looper work.
     */
    private static void command(String cmd) {
        FrameworkHelper.callSDKFunction("{\"cmd\":\"" + cmd + "\"}");
        idle();
    }

    @Test
    public void thirdExtendReachesTheSdkItsJsonNames() throws Exception {
        int before = ELvaChatServiceSdk.getShown().size();
        // Clearing recorded calls lets the count below see only this call's replies.
        ShadowFrameworkHelper.clear();
        JSONObject r = call("{\"cmd\":\"thirdExtend\",\"sdk\":\"aihelp\",\"param\":{\"sdk\":\"aihelp\",\"action\":\"ACTION_AIHELP_SHOW_FAQ\"}}",
                "third_extend_success_ret");
        assertTrue(shown("showFAQs", before));
        // The reply's action field holds the param object as a JSON string, so it is parsed again
        // to read the inner action.
        assertEquals("ACTION_AIHELP_SHOW_FAQ", new JSONObject(r.getString("action")).getString("action"));
        assertEquals(1, count("third_extend_success_ret")); // one reply per call

        // Google Play setup: the billing points are fetched from the SDK server
        int asked = StandInServer.requests().size();
        FrameworkHelper.callSDKFunction("{\"cmd\":\"thirdExtend\",\"sdk\":\"googleplay\",\"param\":{\"action\":\"ACTION_GOOGLEPLAY\",\"startSetup\":true,\"sdk\":\"googleplay\"}}");
        // A final copy lets the anonymous Callable scan the request log only from the size taken
        // before this command.
        final int from = asked;
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                List<String> req = StandInServer.requests();
                for (int i = from; i < req.size(); i++) if (req.get(i).contains("getItemBillingPoint")) return true;
                return false;
            }
        }));
    }

    @Test
    public void thirdExtendFailsForAnUnknownSdkOrNoParamAndNeedsNoCommandSdk() throws Exception {
        // An SDK name the program does not know gets the failed reply.
        JSONObject r = call("{\"cmd\":\"thirdExtend\",\"sdk\":\"nosuch\",\"param\":{\"sdk\":\"nosuch\",\"action\":\"x\"}}",
                "third_extend_failed_ret");
        assertNotNull(r);
        ShadowFrameworkHelper.clear();
        // With no param the call fails even though the sdk key names a known SDK.
        assertNotNull(call("{\"cmd\":\"thirdExtend\",\"sdk\":\"aihelp\"}", "third_extend_failed_ret"));
        // without the command's own "sdk" key the param's JSON still names the SDK
        assertNotNull(call("{\"cmd\":\"thirdExtend\",\"param\":{\"sdk\":\"aihelp\"}}", "third_extend_success_ret"));
    }

    @Test
    public void fbShareRepliesOkCancelAndFailed() throws Exception {
        FrameworkHelper.callSDKFunction("{\"cmd\":\"fbShare\",\"fbShareLink\":\"https://fish.example/share\"}");
        JSONObject ok = delayedReply("FACEBOOK_CODE_OK");
        assertEquals(0, ok.getInt("errCode"));
        // Results sent with the share request code go to the share callback registered for that
        // code.
        int share = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();
        // RESULT_CANCELED is expected as errCode 1 and RESULT_FIRST_USER as errCode -1.
        CallbackManagerImpl.returnResult(game, share, Activity.RESULT_CANCELED, null);
        assertEquals(1, delayedReply("FACEBOOK_CODE_SHARE_CANCEL").getInt("errCode"));
        CallbackManagerImpl.returnResult(game, share, Activity.RESULT_FIRST_USER, null);
        assertEquals(-1, delayedReply("FACEBOOK_CODE_SHARE_FAILED").getInt("errCode"));
    }

    @Test
    public void fbShareAfterARelaunchRepliesOnce() throws Exception {
        // Finishing and starting again creates a second game activity; the share must still reply
        // once, not once for each activity.
        game.finish();
        startGame();
        ShadowFrameworkHelper.clear();
        FrameworkHelper.callSDKFunction("{\"cmd\":\"fbShare\",\"fbShareLink\":\"https://fish.example/share\"}");
        assertNotNull(delayedReply("FACEBOOK_CODE_OK"));
        assertEquals(1, count("FACEBOOK_CODE_OK"));
    }

    @Test
    public void customerServiceAndForumOpenAiHelp() {
        int before = ELvaChatServiceSdk.getShown().size();
        FrameworkHelper.callSDKFunction("{\"cmd\":\"showCustomerService\"}");
        assertTrue(shown("showConversation", before));
        before = ELvaChatServiceSdk.getShown().size();
        FrameworkHelper.callSDKFunction("{\"cmd\":\"showForum\"}");
        assertTrue(shown("showFAQs", before));
    }

    @Test
    public void floatWindowShowsOnceATapOpensServiceAndTellsTheGameHideRemovesIt() {
        // report_user_aciton runs first, and a second openFloatWnd must still leave exactly one
        // visible window.
        command("report_user_aciton");
        command("openFloatWnd");
        command("openFloatWnd");
        assertEquals(1, floatWindows().size());
        assertTrue(floatWindows().get(0).isShown());

        int before = ELvaChatServiceSdk.getShown().size();
        ShadowLog.clear();
        ShadowFrameworkHelper.clear();
        // checkedPerformClick taps the window as a user would, then the conversation screen must
        // appear.
        shadowOf(floatWindows().get(0)).checkedPerformClick();
        assertTrue(shown("showConversation", before));
        // the game's listener answers only the exit; any other action it logs
        boolean heard = false;
        // The tap reaches the game's listener as action 1, which it logs under tag SDKCmd.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("SDKCmd")) heard |= "user action 1".equals(l.msg);
        assertTrue(heard);
        // No recorded reply shows the listener answered nothing to the game for this action.
        assertTrue(replies().isEmpty());

        command("hideFloatWnd");
        assertTrue(floatWindows().isEmpty());
    }

    @Test
    public void homeKeyHidesTheFloatWindowWhileTheReceiverIsRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        // Registering twice, and later unregistering twice, must not fail or change how the
        // broadcasts below are handled.
        command("registerHomeKeyReceiver");
        command("registerHomeKeyReceiver");
        command("openFloatWnd");
        // A recentapps reason leaves the window in place; only homekey hides it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        assertEquals(1, floatWindows().size());
        app.sendBroadcast(home);
        idle();
        assertTrue(floatWindows().isEmpty());

        command("unregisterHomeKeyReceiver");
        command("unregisterHomeKeyReceiver");
        command("openFloatWnd");
        // With the receiver unregistered, the homekey broadcast no longer hides the window.
        app.sendBroadcast(home);
        idle();
        assertEquals(1, floatWindows().size());
        // Removes the window so it does not outlast this test.
        command("hideFloatWnd");
    }

    @Test
    public void askSdkExitAnswersAlritraExitWithOrWithoutAnExitSdk() {
        try {
            for (String exitSdk : new String[]{"facebook", ""}) {
                // The exit question must be answered for a non-empty exit SDK name and for an
                // empty one, with a login before each question.
                StandInServer.setExitSDK(exitSdk);
                ShadowFrameworkHelper.clear();
                assertNotNull(call("{\"cmd\":\"login\"}", "login_success_ret"));
                assertNotNull(call("{\"cmd\":\"ask_sdk_exit_ornot\"}", "user_click_alritra_exit_in_sdk"));
            }
        } finally {
            // Resets the exit SDK to empty whether or not the loop passed.
            StandInServer.setExitSDK("");
        }
    }
}
