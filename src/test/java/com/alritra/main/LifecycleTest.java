package com.alritra.main;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.WindowManager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeMoreSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamesdk.push.TYPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Lifecycle calls reach the game's flags, the SDK and the third SDKs. */
public class LifecycleTest extends GameTest {
    @Test
    public void pauseResumeNewIntentRestartAndDestroy() {
        // The real third SDKs do nothing on pause or restart, so a third SDK that records what reaches it is registered
        // as the adapters register themselves.
        final List<String> third = new ArrayList<>();
        Object sdk = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SDKLife.class, SDKLifeMore.class, SDKDestroy.class},
                (proxy, method, args) -> {
                    third.add(method.getName());
                    return null;
                });
        LifeSDKs.get().regist((SDKLife) sdk);
        LifeMoreSDKs.get().regist((SDKLifeMore) sdk);
        DestroySDKs.get().regist("recorder", (SDKDestroy) sdk);

        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity a = c.get();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertTrue((a.getWindow().getAttributes().flags & keepOn) != 0);

        third.clear();
        c.pause();
        assertEquals("[onPause]", third.toString());
        assertFalse(FrameworkHelper.getIsGameForeGround());
        assertEquals(0, a.getWindow().getAttributes().flags & keepOn);
        c.resume();
        assertTrue((a.getWindow().getAttributes().flags & keepOn) != 0);

        // a new intent brings new boot params, which the game can then ask for
        c.newIntent(new Intent().putExtra("tuyoofishcmd", "room7"));
        assertEquals("room7", FrameworkHelper.getAppBootParams());

        // another game activity took the pushes while this one was stopped: after the restart they come here again
        c.pause().stop();
        Robolectric.buildActivity(GameActivity.class).setup();
        third.clear();
        c.restart();
        assertEquals("[onRestart, onStart]", third.toString());
        assertSame(a, TYPushManager.getInstance().getObserver());

        c.resume().pause().stop();
        third.clear();
        c.destroy();
        assertEquals("[onActivityDestroy]", third.toString());
    }
}
