/*
 * Tests purchases end to end. Each test logs in, sends a buy or diamond command through
 * FrameworkHelper, and then checks the replies the game got, the requests and orders StandInServer
 * recorded, and the dialogs shown. IabHelper.setTestPaid decides whether the billing step pays,
 * and every test that sets it resets it in a finally block, so later tests buy unpaid. Two tests
 * step the main looper one task at a time, so they can act after a request is sent but before its
 * answer is handled.
 */
package com.alritra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.QueryOrder;
import com.google.gson.JsonObject;
import com.texasea.googleplay.trivialdrive.util.IabHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ShadowFrameworkHelper;
import standin.StandInServer;

/** Purchases from the game's commands through PayManager, the pay SDK and the billing stand-in. */
public class PurchaseTest extends GameTest {

    private String uid;
    /**
     * Set in beforeStart, so requested counts only requests made during this test.
     */
    private int seen; // stand-in requests before this test

    @Override
    protected void beforeStart() {
        ShadowFrameworkHelper.clear();
        seen = StandInServer.requests().size();
    }

    private void login() {
        send("{\"cmd\":\"login\"}", "login_success_ret");
        // Read after login so that orders can be checked against this user.
        uid = SDKWrapper.getInstance().getUid();
        // Waiting for the billing-point request and then 200 ms more lets the requests that follow
        // login finish before buying starts.
        assertTrue(await(() -> requested("open/v6/user/getItemBillingPoint") > 0));
        settle(200);
    }

    private int requested(String path) {
        int n = 0;
        List<String> all = StandInServer.requests();
        // The leading slash and trailing space bound the path, so a longer path that merely starts
        // with it is not counted.
        for (String r : all.subList(seen, all.size())) if (r.contains("/" + path + " ")) n++;
        return n;
    }

    private static int count(String cmd) {
        int n = 0;
        for (JSONObject r : replies()) if (cmd.equals(r.optString("cmd"))) n++;
        return n;
    }

    /** Sends the command and waits for one more reply named cmd. */
    private static void send(String json, final String cmd) {
        // Counting first means an older reply with the same name cannot satisfy the wait. If the
        // wait fails, the message lists every reply.
        final int before = count(cmd);
        FrameworkHelper.callSDKFunction(json);
        assertTrue(json + " -> " + cmd + ", got " + replies(), await(() -> count(cmd) > before));
    }

    private static String buy(String prodId) {
        return "{\"cmd\":\"buy\",\"appId\":9999,\"prodId\":\"" + prodId + "\",\"prodCount\":1,\"chargeType\":\"googleiab\"}";
    }

    /** The stand-in's newest order. */
    private static JsonObject lastOrder() {
        // Keeps the last value seen, which is the newest only if orders() iterates in insertion
        // order; returns null when there are no orders.
        JsonObject last = null;
        for (JsonObject o : StandInServer.orders().values()) last = o;
        return last;
    }

    private static void settle(long ms) {
        // Waits ms of wall-clock time by awaiting a condition that becomes true only once that
        // time has passed.
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end);
    }

    private static Context activityOf(Dialog d) {
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private int owned() {
        // An array holds the count because the lambda may capture only effectively final locals;
        // -1 marks that the listener has not run yet.
        final int[] n = {-1};
        try {
            new IabHelper(game, "").queryInventoryAsync(false, null, null, (r, inv) -> n[0] = inv.getAllPurchases().size());
        } catch (IabHelper.IabAsyncInProgressException e) {
            // The checked exception for a query already in progress is rethrown unchecked, so
            // callers need no throws clause.
            throw new RuntimeException(e);
        }
        await(() -> n[0] >= 0);
        return n[0];
    }

    @Test
    public void buyUnpaidIsCancelledAndOrderStaysUnpaid() {
        login();
        // Without setTestPaid the billing step does not pay, so the buy ends cancelled.
        send(buy("fish.gem.60"), "buy_cancel_ret");
        JsonObject order = lastOrder();
        assertEquals("fish.gem.60", order.get("prodId").getAsString());
        assertEquals(uid, order.get("userId").getAsString());
        // The charge created the order, and it stays in process because nothing paid it.
        assertEquals("process", order.get("state").getAsString());
        assertEquals(0, count("buy_success_ret") + count("buy_failed_ret"));
    }

    @Test
    public void buyPaidIsVerifiedConsumedAndReported() {
        login();
        IabHelper.setTestPaid(true);
        try {
            send(buy("fish.gem.300"), "buy_success_ret");
        } finally {
            IabHelper.setTestPaid(false);
        }
        JsonObject order = lastOrder();
        String id = order.get("platformOrderId").getAsString();
        assertEquals("success", order.get("state").getAsString());
        assertEquals("fish.gem.300", order.get("prodId").getAsString());
        assertEquals(uid, order.get("userId").getAsString());
        boolean verified = false;
        // The verify callback must carry this order's platform id.
        for (String r : StandInServer.requests())
            verified |= r.contains("/v1/pay/googleiab/callback ") && r.contains("action=verify") && r.contains(id);
        assertTrue("verified", verified);
        assertTrue("queried", requested("open/v3/pay/querystatus") > 0);
        // No owned purchase left means the game consumed the one it bought.
        assertEquals("consumed", 0, owned());
        assertEquals(0, count("buy_cancel_ret") + count("buy_failed_ret"));
    }

    @Test
    public void diamondsAreConsumedAndShortBalanceCharges() {
        login();
        // Price 3 and balance 7: payDiamond leaves 4, buyCoinDirect leaves 1, and each makes one
        // consume request.
        StandInServer.setPrice("fish.cannon.1", 3);
        StandInServer.setBalance(uid, 7);
        send("{\"cmd\":\"payDiamond\",\"appId\":9999,\"prodId\":\"fish.cannon.1\",\"prodCount\":1,\"chargeType\":\"diamond\","
                + "\"prodName\":\"Cannon\"}", "pay_diamond_success_ret");
        assertEquals(4, StandInServer.balance(uid));
        send("{\"cmd\":\"buyCoinDirect\",\"appId\":9999,\"prodId\":\"fish.cannon.1\",\"prodCount\":1,\"chargeType\":\"diamond\"}",
                "buy_coin_direct_success_ret");
        assertEquals(1, StandInServer.balance(uid));
        assertEquals(2, requested("open/v4/pay/consume"));
        int orders = StandInServer.orders().size();
        // 1 diamond left for a 3-diamond product: the server says charge, and the unpaid store cancels it
        send("{\"cmd\":\"payDiamond\",\"appId\":9999,\"prodId\":\"fish.cannon.1\",\"prodCount\":1,\"chargeType\":\"diamond\"}",
                "buy_cancel_ret");
        assertEquals(1, StandInServer.balance(uid));
        // Exactly one new order is created and it charges the full 3 diamonds, while the balance
        // stays at 1.
        assertEquals(orders + 1, StandInServer.orders().size());
        assertEquals("process", lastOrder().get("state").getAsString());
        assertEquals(3, lastOrder().get("consumeCoin").getAsInt());
        assertEquals(0, count("pay_diamond_failed_ret") + count("buy_coin_direct_failed_ret"));
    }

    /** Buys paid and has the server still process the verified order, so the order query polls it. */
    private JsonObject polledOrder() throws InterruptedException {
        // Baselines, so the loop and the wait below see only requests made by this call.
        int verified = requested("v1/pay/googleiab/callback"), polls = requested("open/v3/pay/querystatus");
        IabHelper.setTestPaid(true);
        try {
            FrameworkHelper.callSDKFunction(buy("fish.gem.980"));
            // one main-looper task at a time, so the verify answer is not handled yet
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Running one task at a time stops right after the verify request is sent, before its
            // answer is handled. When the looper is idle, a short sleep lets work off the main
            // looper post more tasks instead of spinning.
            while (requested("v1/pay/googleiab/callback") == verified) {
                if (looper.isIdle()) Thread.sleep(10);
                else looper.runOneTask();
            }
        } finally {
            IabHelper.setTestPaid(false);
        }
        JsonObject order = lastOrder();
        // Marking the order in process before the verify answer is handled is what keeps the order
        // query polling.
        order.addProperty("state", "process");
        // Two more status requests show that the query polls repeatedly, not once.
        assertTrue(await(() -> requested("open/v3/pay/querystatus") >= polls + 2));
        return order;
    }

    @Test
    public void queryOrderPollsUntilFailWithDialogsOnGame() throws InterruptedException {
        login();
        // the server still processes the verified order, then fails it
        JsonObject order = polledOrder();
        Dialog waiting = ShadowDialog.getLatestDialog();
        // While polling, a progress dialog is shown on the game activity itself.
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        assertSame(game, activityOf(waiting));
        assertEquals(0, count("buy_success_ret") + count("buy_failed_ret"));
        // Failing the order must end the poll with one buy_failed_ret, close the progress dialog
        // and open a new dialog.
        order.addProperty("state", "fail");
        assertTrue(await(() -> count("buy_failed_ret") == 1));
        int polls = requested("open/v3/pay/querystatus");
        assertFalse(waiting.isShowing());
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed != waiting && failed.isShowing());
        assertSame(game, activityOf(failed));
        // Three seconds with no new status request shows that polling stopped.
        settle(3000);
        assertEquals("polling stopped", polls, requested("open/v3/pay/querystatus"));
        assertEquals(0, count("buy_success_ret"));
    }

    @Test
    public void queryOrderStopsAtServerErrorAndWhenOffline() throws InterruptedException {
        login();
        // the server breaks on the order: its error reply has a non-zero code and no query info
        polledOrder().remove("state");
        assertTrue(await(() -> count("buy_failed_ret") == 1));
        int polls = requested("open/v3/pay/querystatus");
        Dialog failed = ShadowDialog.getLatestDialog();
        // The error ends with a dialog other than a progress dialog.
        assertTrue(!(failed instanceof ProgressDialog) && failed.isShowing());
        settle(3000);
        assertEquals("polling stopped", polls, requested("open/v3/pay/querystatus"));
        assertEquals(1, count("buy_failed_ret"));
        // the server can't be reached while the order is polled
        polledOrder();
        Dialog waiting = ShadowDialog.getLatestDialog();
        // Going offline only after the second poll has started means the timeout comes from the
        // order query.
        StandInServer.setOffline(true);
        try {
            assertNotNull(reply("pay_process_timeout"));
        } finally {
            StandInServer.setOffline(false);
        }
        assertFalse(waiting.isShowing());
        // The timeout gives pay_process_timeout and no buy result, so the count stays at the first
        // order's single failure.
        assertEquals(1, count("buy_failed_ret") + count("buy_success_ret"));
    }

    /** The Google Play order query needs no earlier order query, and a second one replaces the first. */
    @Test
    public void googlePlayOrderQueryStandsAloneAndRunsOnce() {
        login();
        send(buy("fish.gem.60"), "buy_cancel_ret");
        JsonObject order = lastOrder();
        // A cancelled order marked success lets a fresh QueryOrder, with no earlier query, report
        // it.
        order.addProperty("state", "success");
        QueryOrder query = new QueryOrder();
        // Two calls back to back; only one buy_success_ret may follow.
        for (int i = 0; i < 2; i++) query.queryGoogleplayOrderStatus(order.get("platformOrderId").getAsString(), "googleiab", "fish.gem.60");
        assertTrue(await(() -> count("buy_success_ret") == 1));
        settle(3000);
        // Still one after three seconds, so the first query left no poll running.
        assertEquals(1, count("buy_success_ret"));
    }

    /** The order request failing on the network is shown to the player. */
    @Test
    public void orderRequestFailingOnTheNetworkIsShown() throws InterruptedException {
        login();
        int toasts = ShadowToast.shownToastCount();
        try {
            FrameworkHelper.callSDKFunction(buy("fish.gem.60"));
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Stops once the charge request is sent, before its answer is handled.
            while (requested("open/v4/pay/charge") == 0) { // the charge answer is not handled yet
                if (looper.isIdle()) Thread.sleep(10);
                else looper.runOneTask();
            }
            FrameworkHelper.callSDKFunction("{\"cmd\":\"updateUrl\",\"url\":\"https://127.0.0.1:1/\"}"); // the server drops out
            // The network failure must reach the player as a toast.
            assertTrue(await(() -> ShadowToast.shownToastCount() > toasts));
        } finally {
            // Restoring the server in finally keeps a failure here from breaking later tests.
            FrameworkHelper.callSDKFunction("{\"cmd\":\"updateUrl\",\"url\":\"https://sdk.gameserver.example/\"}");
            idle();
        }
        // The failed charge must stop the flow before any order request is made.
        assertEquals(0, requested("open/v4/pay/order"));
    }
}
