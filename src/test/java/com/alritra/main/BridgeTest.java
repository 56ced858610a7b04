package com.alritra.main;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import standin.ShadowFrameworkHelper;
import standin.StandInServer;

/** The command bridge, FrameworkHelper.callSDKFunction -> handler -> base64 JSON reply to the game. */
public class BridgeTest extends GameTest {
    @Test
    public void commandReplyReachesGame() throws Exception {
        JSONObject r = call("{\"cmd\":\"getGameLoginType\"}", "get_game_login_type_success_ret");
        assertNotNull(r);
        assertTrue(r.has("config"));
    }

    @Test
    public void emptyUnparsableCmdlessAndUnknownInputIsDropped() {
        ShadowFrameworkHelper.clear();
        for (String in : new String[] {"", "{", "[1,2]", "{\"a\":1}", "{\"cmd\":\"noSuchCmd\"}", "{\"cmd\":5}"}) {
            FrameworkHelper.callSDKFunction(in);
        }
        idle();
        assertTrue(ShadowFrameworkHelper.calls("onSDKCallJSFunction").isEmpty());
    }

    @Test
    public void updateUrlMovesLaterRequests() throws Exception {
        try {
            FrameworkHelper.callSDKFunction("{\"cmd\":\"updateUrl\",\"url\":\"https://sdk.gameserver.example/moved/\"}");
            int n = StandInServer.requests().size();
            FrameworkHelper.callSDKFunction("{\"cmd\":\"getGameLoginType\"}");
            Callable<String> next = () -> StandInServer.requests().stream().skip(n)
                    .filter(r -> r.contains("/getLoginType")).findFirst().orElse(null);
            assertTrue(await(() -> next.call() != null));
            assertTrue(next.call(), next.call().contains(" sdk.gameserver.example/moved/open/"));
            assertNotNull(reply("get_game_login_type_failed_ret")); // the stand-in serves no moved paths
        } finally {
            FrameworkHelper.callSDKFunction("{\"cmd\":\"updateUrl\",\"url\":\"https://sdk.gameserver.example/\"}");
            idle();
        }
    }
}
