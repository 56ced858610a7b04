/*
 * Checks that local notifications the game schedules through FrameworkHelper become AlarmManager
 * alarms. Firing an alarm must show a notification tagged with the game's key and pass its text to
 * the game. The helpers reach the Robolectric shadows of the alarm and notification managers. text
 * reads a shown notification's text by tag with id 0, or null if none is shown.
 */
package com.alritra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import standin.ShadowFrameworkHelper;

/** The game's local notifications -> alarm -> LocalNotificationReceiver -> notification and the game. */
public class LocalNotificationTest extends GameTest {
    private ShadowAlarmManager alarms() {
        return shadowOf(game.getSystemService(AlarmManager.class));
    }

    private ShadowNotificationManager shown() {
        return shadowOf(game.getSystemService(NotificationManager.class));
    }

    private String text(String key) {
        Notification n = shown().getNotification(key, 0);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void dueNotificationIsShownAndHandedToGame() {
        // The delay is in seconds: the alarm is expected about 60000 ms ahead, within 3000 ms.
        FrameworkHelper.pushLocalNotification("daily", "Fish are biting", 60);
        List<ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals(60000, set.get(0).triggerAtTime - System.currentTimeMillis(), 3000);
        // Firing delivers the alarm's intent to the receiver, which is expected to post the
        // notification and call onHandleLocalNotification.
        alarms().fireAlarm(set.get(0));
        idle();
        assertEquals("Fish are biting", text("daily"));
        assertEquals("Fish are biting", ShadowFrameworkHelper.calls("onHandleLocalNotification").get(0).args.get(0));
    }

    @Test
    public void repeatResetCancelAndCancelAll() {
        FrameworkHelper.pushLocalNotification("a", "old", 60);
        FrameworkHelper.pushLocalNotificationsAtRegularTime("b", "every hour", 10, 3600);
        // Resetting a replaces its alarm instead of adding one, so two alarms remain.
        FrameworkHelper.resetLocalNotification("a", "new", 30);
        List<ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(2, set.size());
        // Alarm order is not fixed, so the repeating alarm is picked by its non-zero interval and
        // a is the other one.
        ScheduledAlarm b = set.get(0).interval > 0 ? set.get(0) : set.get(1), a = set.get(0) == b ? set.get(1) : set.get(0);
        assertEquals(3600000, b.interval);
        assertEquals(0, a.interval);
        // a fires after 30 s and b after 10 s, so a is about 20000 ms later; b's 3600 s interval
        // is 3600000 ms.
        assertEquals(20000, a.triggerAtTime - b.triggerAtTime, 1000);
        alarms().fireAlarm(a);
        alarms().fireAlarm(b);
        idle();
        assertEquals("new", text("a"));
        assertEquals("every hour", text("b"));

        // Cancelling b removes both its shown notification and its alarm.
        FrameworkHelper.cancelLocalNotification("b");
        assertNull(text("b"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        FrameworkHelper.pushLocalNotification("c", "one", 5);
        FrameworkHelper.pushLocalNotificationsAtRegularTime("d", "two", 5, 60);
        // cancelAll must clear the alarms of both the one-shot and the repeating notification.
        FrameworkHelper.cancelAllLocalNotifications();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
