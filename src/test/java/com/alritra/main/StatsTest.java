/*
 * Tests the statistics commands: the BI lines StandInServer received, the events AppsFlyerLib
 * recorded, and the reply from the user-action listener. Methods whose names start with biClosed
 * run with BI closed.
 */
package com.alritra.main;

import static org.junit.Assert.*;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.log.LogManager;
import com.appsflyer.AppsFlyerLib;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import java.util.List;

import standin.ShadowFrameworkHelper;
import standin.StandInServer;

/** BI logs (and their switch), AppsFlyer events, the user-action listener. */
public class StatsTest extends GameTest {
    /**
     * The rule gives beforeStart the name of the running test.
     */
    @Rule
    public TestName name = new TestName();

    @Override
    protected void beforeStart() {
        ShadowFrameworkHelper.setBIOpen(!name.getMethodName().startsWith("biClosed"));
    }

    private static String[] biLine(String eventId) {
        for (String l : StandInServer.biLogs()) {
            // A limit of -1 keeps trailing empty fields, so the field count stays exact; the event
            // id is the sixth field.
            String[] f = l.split("\t", -1);
            if (f.length > 5 && f[5].equals(eventId)) return f;
        }
        return null;
    }

    @Test
    public void instantLogReachesBiAtOnce() {
        // For example, a nanoTime ending in 12345 gives 912345; the leading 9 keeps these ids
        // apart from the 7 and 8 ids used by the other tests.
        final String id = "9" + System.nanoTime() % 100000;
        FrameworkHelper.callSDKFunction("{\"cmd\":\"report_client_instant_log\",\"eventId\":\"" + id + "\",\"params\":[\"a\",\"b\\tc\",3,\"\"]}");
        assertTrue(await(() -> biLine(id) != null));
        String[] f = biLine(id);
        assertEquals(19, f.length); // 15 fixed fields, then the params
        assertEquals("1", f[1]);
        assertEquals("#IP", f[10]);
        assertEquals("10001", f[8]);
        // The tab inside b\tc comes out as a comma, so it cannot split the line. The empty param
        // comes out as 0, followed by the line's newline.
        assertEquals("[a, b,c, 3, 0\n]", java.util.Arrays.asList(f).subList(15, 19).toString());
    }

    private static long ioThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("RxIoScheduler")).count();
    }

    @Test
    public void biReportsReleaseTheirWorkers() {
        long threads = ioThreads();
        // Ten rounds, each sending one log by command and one directly, and waiting for both to
        // arrive.
        for (int i = 0; i < 10; i++) {
            final int sent = StandInServer.biLogs().size();
            FrameworkHelper.callSDKFunction("{\"cmd\":\"report_client_instant_log\",\"eventId\":\"7" + i + "\"}");
            LogManager.getInstance().reportJsonLog("7" + i, "{\"n\":\"" + i + "\"}");
            assertTrue(await(() -> StandInServer.biLogs().size() >= sent + 2));
        }
        // Fewer than 3 new io threads after 20 reports shows that workers are not held per report.
        assertTrue("held io workers", ioThreads() - threads < 3);
    }

    @Test
    public void biClosedSendsNothing() throws Exception {
        String id = "8" + System.nanoTime() % 100000;
        FrameworkHelper.callSDKFunction("{\"cmd\":\"report_client_instant_log\",\"eventId\":\"" + id + "\"}");
        // Real time plus an idle gives any pending send a chance to run before the check that none
        // arrived.
        Thread.sleep(1500);
        idle();
        assertNull(biLine(id));
    }

    @Test
    public void appsFlyerEventsReachTracker() {
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        assertTrue(af.isTracking());
        int before = af.getTrackedEvents().size();
        FrameworkHelper.callSDKFunction("{\"cmd\":\"appsFlyer\",\"event_code\":\"purchase\",\"userId\":\"10086\",\"clientId\":\"c1\",\"event_price\":1.99}");
        FrameworkHelper.callSDKFunction("{\"cmd\":\"appsFlyer\",\"event_code\":\"gunUpTo30\",\"userId\":\"10086\",\"clientId\":\"c1\"}");
        FrameworkHelper.callSDKFunction("{\"cmd\":\"appsFlyer\",\"event_code\":\"login\",\"clientId\":\"c1\"}"); // no userId: dropped
        FrameworkHelper.callSDKFunction("{\"cmd\":\"appsFlyer\",\"event_code\":\"unknown\",\"userId\":\"1\",\"clientId\":\"c1\"}");
        // Read without waiting, so the events must be recorded by the time each command returns.
        List<AppsFlyerLib.Event> events = af.getTrackedEvents();
        // Only two events are tracked: the login without a userId and the unknown code are both
        // dropped.
        assertEquals(before + 2, events.size());
        AppsFlyerLib.Event buy = events.get(before);
        assertEquals("af_purchase", buy.name);
        assertEquals("10086", buy.values.get("af_param_1"));
        // The price is stored as the string 1.99.
        assertEquals("1.99", buy.values.get("af_revenue"));
        assertEquals("USD", buy.values.get("af_currency"));
        assertEquals("GUNTO30", events.get(before + 1).name);
    }

    @Test
    public void userActionListenerAnswersExitOnly() {
        FrameworkHelper.callSDKFunction("{\"cmd\":\"report_user_aciton\"}");
        SDKCallBack.UserAction action = SDKCallBacks.getIns().getUserAction();
        // A non-exit action must produce no reply.
        action.callback(SDKCallBack.UserAction.USER_ACTION_CODE_SERVICE);
        idle();
        assertTrue(replies().stream().noneMatch(r -> r.optString("cmd").equals("user_click_exit_in_sdk")));
        action.callback(SDKCallBack.UserAction.USER_ACTION_CODE_EXIT);
        assertNotNull(reply("user_click_exit_in_sdk"));
    }
}
