package com.alritra.main;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import standin.ShadowFrameworkHelper;
import standin.StandInServer;

/** Through the game's commands: login, the account's profile, third-party login and binding, logout. */
public class AccountTest extends GameTest {
    /** Runs a blocking FrameworkHelper call from another thread, as the game does, while the main looper runs. */
    private static <T> T fromGameThread(Callable<T> c) throws Exception {
        final FutureTask<T> f = new FutureTask<>(c);
        new Thread(f).start();
        assertTrue(await(f::isDone));
        return f.get();
    }

    private static JSONObject send(String json, String replyCmd) {
        ShadowFrameworkHelper.clear();
        JSONObject r = call(json, replyCmd);
        assertNotNull("no " + replyCmd + " for " + json, r);
        return r;
    }

    /** Whether the stand-in got a request matching regex since request number from. */
    private static boolean sent(int from, String regex) {
        for (String r : StandInServer.requests().subList(from, StandInServer.requests().size())) if (r.matches(regex)) return true;
        return false;
    }

    @Test
    public void loginProfileAndLogout() throws Exception {
        JSONObject in = send("{\"cmd\":\"login\"}", "login_success_ret");
        int uid = in.getInt("userId");
        assertEquals(StandInServer.users().get(uid).get("token").getAsString(), in.getString("token"));
        assertTrue(fromGameThread(FrameworkHelper::hasLocalAccount));
        assertEquals("tyGuest", fromGameThread(FrameworkHelper::getLastLoginType));
        assertTrue(FrameworkHelper.getLoginTypes().contains("\"facebook\""));
        assertFalse(fromGameThread(() -> FrameworkHelper.getTypeName("facebook")).isEmpty());

        JSONObject set = send("{\"cmd\":\"setUserInfo\",\"id\":\"" + uid + "\",\"name\":\"Ann\",\"sex\":\"1\",\"purl\":\"\","
                + "\"phonenumber\":\"\",\"email\":\"ann@mail.example\",\"sdk\":\"facebook\"}", "set_user_info_success_ret");
        assertEquals("Ann 1 facebook", set.getString("name") + " " + set.getInt("sex") + " " + set.getString("sdk"));
        String pic = "https://pics.example/" + uid + ".jpg";
        assertEquals(pic, send("{\"cmd\":\"setPreHead\",\"picUrl\":\"" + pic + "\"}", "set_pre_head_success_ret").getString("purl"));
        JSONObject got = send("{\"cmd\":\"getUserInfo\"}", "get_platform_user_success_ret");
        assertEquals("Ann " + pic, got.getString("name") + " " + got.getString("purl"));

        send("{\"cmd\":\"logoutAccount\"}", "login_out_ret");
        send("{\"cmd\":\"getUserInfo\"}", "get_platform_user_failed_ret"); // no session left on the server
    }

    @Test
    public void facebookLoginAndBindingGoThroughFacebookToTheServer() throws Exception {
        send("{\"cmd\":\"login\"}", "login_success_ret");
        // The snsId these send is made by the native library (AlriTraUtil.desEncodeString), which is not here: the
        // server answers that it is missing, and that answer is what reaches the game.
        int n = StandInServer.requests().size();
        send("{\"cmd\":\"loginByType\",\"type\":\"facebook\"}", "login_failed_ret");
        assertTrue(sent(n, ".*/open/v3/user/processSnsId .*snsToken=\\w{64}.*"));
        assertEquals("tyGuest", fromGameThread(FrameworkHelper::getLastLoginType)); // the failed type is not the last login's

        n = StandInServer.requests().size();
        send("{\"cmd\":\"getSnsInfo\",\"type\":\"facebook\"}", "get_sns_info_succ");
        assertFalse(sent(n, ".*/user/.*")); // only Facebook was asked
        send("{\"cmd\":\"bindBySnsId\",\"uid\":\"" + StandInServer.users().keySet().iterator().next() + "\"}", "bind_sns_id_fail");
        assertTrue(sent(n, ".*/open/v6/user/bindBySnsId .*snsToken=\\w{64}.*"));
    }
}
