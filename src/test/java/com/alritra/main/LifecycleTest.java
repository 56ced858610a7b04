package com.alritra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.push.TYPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.ShadowFrameworkHelper;

/** J12: lifecycle calls reach the game's flags, the SDK and the third SDKs. */
public class LifecycleTest extends GameTest {
    @Test
    public void pauseResumeNewIntentRestartAndDestroy() {
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity a = c.get();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertTrue((a.getWindow().getAttributes().flags & keepOn) != 0);

        c.pause();
        assertFalse(FrameworkHelper.getIsGameForeGround());
        assertEquals(0, a.getWindow().getAttributes().flags & keepOn);
        c.resume();
        assertTrue((a.getWindow().getAttributes().flags & keepOn) != 0);

        // a new intent brings new scheme data and boot params, which the game can then ask for
        c.newIntent(new Intent().setData(Uri.parse("fishgame://open?room=7")).putExtra("tuyoofishcmd", "room7"));
        assertEquals("room7", FrameworkHelper.getAppBootParams());
        FrameworkHelper.getDataFromSchemeUrl("room", "");
        assertEquals("fishgame://open?room=7", ShadowFrameworkHelper.calls("onFinishGetDataFromScheme").get(0).args.get(0));

        // after a restart, pushes go to this activity
        c.pause().stop().restart().start().resume();
        ShadowFrameworkHelper.clear();
        PushMessage msg = new PushMessage();
        msg.alert = "hello";
        msg.typushid = "k1";
        msg.payload = "{}";
        TYPushManager.getInstance().onReceivePushMsg(msg);
        idle();
        assertEquals(1, ShadowFrameworkHelper.calls("onHandleRemoteNotification").size());

        c.pause().stop().destroy();
        assertTrue(a.isDestroyed());
    }
}
