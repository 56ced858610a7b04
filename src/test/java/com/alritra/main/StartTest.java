package com.alritra.main;

import static org.junit.Assert.*;

import com.alritra.gamesdk.api.SDKWrapper;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.ShadowFrameworkHelper;
import standin.StandInServer;

/** The start, as Android starts the program. The README's start command runs this and prints what the game received. */
public class StartTest extends GameTest {
    @Override
    protected void beforeStart() {
        ShadowFrameworkHelper.setBIOpen(true);
    }

    @Test
    public void startsGameSdkBiAndAds() {
        assertTrue(reply("adbox_init_succ") != null);
        // the enter-game event: 10001 in the event_id field, the sixth (the client id, also 10001, comes later)
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                for (String log : StandInServer.biLogs()) if (log.matches("(?s)([^\t]*\t){5}10001\t.*")) return true;
                return false;
            }
        }));
        // the SDK started with the ids and the server from the resources, and asked that server for its login config
        assertEquals("1001", SDKWrapper.getInstance().getGameId());
        assertSame(game, SDKWrapper.getInstance().getAct());
        boolean asked = false;
        for (String r : StandInServer.requests()) asked |= r.contains("sdk.gameserver.example");
        assertTrue(asked);
        for (ShadowFrameworkHelper.Call c : ShadowFrameworkHelper.calls()) System.out.println("game received: " + c);
        for (org.json.JSONObject r : replies()) System.out.println("game received reply: " + r);
    }
}
