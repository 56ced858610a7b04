/*
 * Tests Firebase push handling. MyFirebaseMessagingService is created through Robolectric and fed
 * a token or a message, and the results are read from shared preferences, the notification
 * manager, the calls to the game that ShadowFrameworkHelper saw, and the push reports and BI logs
 * StandInServer recorded. BI is opened before the game starts so that those logs are sent.
 */
package com.alritra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alritra.gamecenter.android.third.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.ShadowFrameworkHelper;
import standin.StandInServer;

/** Push token to the push server; message to notification and game; click reopens the app with its data. */
public class PushTest extends GameTest {

    @Override
    protected void beforeStart() {
        ShadowFrameworkHelper.setBIOpen(true);
    }

    private static MyFirebaseMessagingService service() {
        // setupService creates the service and runs its onCreate.
        return Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void newTokenIsSavedAndReportedOnceLoggedIn() {
        assertNotNull(call("{\"cmd\":\"login\"}", "login_success_ret"));
        // nanoTime makes the token unique, so reports and logs left by other tests cannot match
        // it.
        final String token = "tok-" + System.nanoTime();
        service().onNewToken(token);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(token, app.getSharedPreferences("com.alritra.sdk", 0).getString("push.token.firebasepush", ""));
        assertTrue(await(() -> report(token) != null));
        Map<String, String> r = report(token);
        assertEquals("firebasepush", r.get("type"));
        assertEquals("fish-push-example", r.get("projectId"));
        assertFalse(r.get("userId").isEmpty());
        assertTrue(await(() -> StandInServer.biLogs().stream().anyMatch(l -> l.contains(token) && l.contains("\"event_id\":604"))));
    }

    private static Map<String, String> report(String token) {
        // Returns the first report whose token matches, or null.
        for (Map<String, String> r : StandInServer.pushReports()) if (token.equals(r.get("token"))) return r;
        return null;
    }

    private static JSONObject json(String typushid, int eventId) throws Exception {
        for (String l : StandInServer.biLogs()) {
            // Skips the tab-separated lines; only JSON lines are parsed.
            if (!l.startsWith("{")) continue;
            JSONObject o = new JSONObject(l);
            // event_params is read only when the event id matches, so other JSON events that lack
            // it do not throw.
            if (o.optInt("event_id") == eventId && typushid.equals(o.getJSONObject("event_params").optString("typushid"))) return o;
        }
        return null;
    }

    @Test
    public void messageIsNotifiedReachesGameAndClickReopensApp() throws Exception {
        String id = "push-" + System.nanoTime();
        Bundle b = new Bundle();
        b.putString("alert", "Fish time");
        b.putString("typushid", id);
        b.putString("payload", "{\"room\":7}");
        b.putString("extra", "x-data");
        service().onMessageReceived(new RemoteMessage(b));
        idle();
        List<ShadowFrameworkHelper.Call> got = ShadowFrameworkHelper.calls("onHandleRemoteNotification");
        assertEquals(1, got.size());
        // The game gets the alert, the id with |TYPUSH appended, the payload and 0, in that order.
        assertEquals("[Fish time, " + id + "|TYPUSH, {\"room\":7}, 0]", got.get(0).args.toString());
        assertTrue(await(() -> json(id, 600) != null));
        JSONObject received = json(id, 600);
        assertEquals("101", received.getString("log_type"));
        assertEquals("firebasepush", received.getJSONObject("event_params").getString("pushType"));
        assertEquals("10001", received.getString("client_id"));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Fish time", shadowOf(shown.get(0)).getContentText().toString());

        // the click, with the app not in the task list: the app is started with the message's data
        shown.get(0).contentIntent.send();
        idle();
        Intent reopen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(reopen);
        assertEquals("x-data", reopen.getStringExtra("extra"));
        assertEquals("{\"room\":7}", reopen.getStringExtra("payload"));
        assertEquals(3, reopen.getIntExtra("state", -1));
        // The click is also logged as a tab-separated line holding the id and 602.
        assertTrue(await(() -> StandInServer.biLogs().stream().anyMatch(l -> l.contains(id) && l.contains("\t602\t"))));
        // the reopened app reads the push from its launch intent and reports it once a user is logged in
        Intent enter = shadowOf(Robolectric.buildActivity(EnterActivity.class, reopen).setup().get()).getNextStartedActivity();
        assertEquals("x-data", Robolectric.buildActivity(GameActivity.class, enter).setup().get().getIntent().getStringExtra("extra"));
        assertNotNull(call("{\"cmd\":\"login\"}", "login_success_ret"));
        // The JSON report for the click appears only after this login.
        assertTrue(await(() -> json(id, 602) != null));

        // a message without data is neither shown nor passed on
        service().onMessageReceived(new RemoteMessage(new Bundle()));
        idle();
        // The counts are unchanged: no new notification and no new call to the game.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(1, ShadowFrameworkHelper.calls("onHandleRemoteNotification").size());
    }
}
