package com.alritra.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ShadowFrameworkHelper;
import standin.StandInServer;

/** Starts the program as Android does (EnterActivity under AppContext) and talks to it as the game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected GameActivity game;

    @Before
    public void startGame() throws Exception {
        StandInServer.start();
        ShadowFrameworkHelper.clear(); // Robolectric does not run the @Resetter of a shadow named in robolectric.properties
        beforeStart();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class, launch).setup().get();
        Intent next = shadowOf(enter).getNextStartedActivity();
        game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        idle();
    }

    /** Runs before the program starts (e.g. to set what the native side answers). */
    protected void beforeStart() {
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static boolean await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) return true;
                Thread.sleep(20);
            }
            return condition.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The replies the game received through onSDKCallJSFunction, decoded. */
    protected static List<JSONObject> replies() {
        List<JSONObject> out = new ArrayList<>();
        for (ShadowFrameworkHelper.Call c : ShadowFrameworkHelper.calls("onSDKCallJSFunction")) {
            try {
                out.add(new JSONObject(new String(Base64.decode((String) c.args.get(0), Base64.DEFAULT), "UTF-8")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return out;
    }

    /** The first reply with the given cmd, waiting for it; null if none came. */
    protected static JSONObject reply(final String cmd) {
        final JSONObject[] found = new JSONObject[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (JSONObject r : replies()) {
                    if (cmd.equals(r.optString("cmd"))) { found[0] = r; return true; }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Sends a command as the game does and waits for its reply. */
    protected static JSONObject call(String json, String replyCmd) {
        FrameworkHelper.callSDKFunction(json);
        return reply(replyCmd);
    }
}
