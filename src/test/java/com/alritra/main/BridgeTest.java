/*
 * Drives the JSON command bridge from the game's side. Each test passes a JSON string to
 * FrameworkHelper.callSDKFunction and inspects the decoded replies that ShadowFrameworkHelper
 * records for onSDKCallJSFunction, using the call, reply and idle helpers from GameTest.
 */
package com.alritra.main;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

import standin.ShadowFrameworkHelper;
import standin.StandInServer;

/** The command bridge, FrameworkHelper.callSDKFunction -> handler -> base64 JSON reply to the game. */
public class BridgeTest extends GameTest {
    @Test
    public void commandReplyReachesGame() throws Exception {
        // reply returns the first recorded reply with this cmd. Startup may already have produced
        // one, so it need not be the reply to this exact call.
        JSONObject r = call("{\"cmd\":\"getGameLoginType\"}", "get_game_login_type_success_ret");
        assertNotNull(r);
        assertTrue(r.has("config"));
    }

    @Test
    public void emptyUnparsableCmdlessAndUnknownInputIsDropped() {
        // Clearing first means any onSDKCallJSFunction recorded afterwards came from one of the
        // inputs below, not from startup.
        ShadowFrameworkHelper.clear();
        // Covers empty text, truncated JSON, a JSON array, an object without cmd, an unknown cmd
        // and a non-string cmd. The test expects none of them to produce a reply.
        for (String in : new String[] {"", "{", "[1,2]", "{\"a\":1}", "{\"cmd\":\"noSuchCmd\"}", "{\"cmd\":5}"}) {
            FrameworkHelper.callSDKFunction(in);
        }
        // Runs queued main-looper work, so a reply posted asynchronously would be recorded before
        // the check.
        idle();
        assertTrue(ShadowFrameworkHelper.calls("onSDKCallJSFunction").isEmpty());
    }

    @Test
    public void updateUrlMovesLaterRequests() throws Exception {
        try {
            FrameworkHelper.callSDKFunction("{\"cmd\":\"updateUrl\",\"url\":\"https://sdk.gameserver.example/moved/\"}");
            FrameworkHelper.callSDKFunction("{\"cmd\":\"getGameLoginType\"}");
            // A login-type request the start sent earlier may still arrive at the old base.
            assertTrue(await(() -> StandInServer.requests().stream()
                    .anyMatch(r -> r.contains(" sdk.gameserver.example/moved/open/v4/sdk/util/login/getLoginType"))));
            assertNotNull(reply("get_game_login_type_failed_ret")); // the stand-in serves no moved paths
        } finally {
            // Puts the base URL back so the moved base set above does not stay in effect after
            // this test.
            FrameworkHelper.callSDKFunction("{\"cmd\":\"updateUrl\",\"url\":\"https://sdk.gameserver.example/\"}");
            idle();
        }
    }
}
