package com.alritra.gamesdk.login;

import static org.junit.Assert.*;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.main.GameTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** J3 in the SDK: a guest login is kept here and on the server, the next login goes by its token; failures reach the listener. */
public class LoginTest extends GameTest {
    private final List<String> heard = new ArrayList<>(); // "code info" as the listener heard them

    private final SDKCallBack.Login listener = new SDKCallBack.Login() {
        public void callback(int code, String info) { heard.add(code + " " + info); }
    };

    private String login() {
        final int n = heard.size();
        SDKAPI.getIns().login(listener);
        assertTrue("no login answer", await(() -> heard.size() > n));
        return heard.get(n);
    }

    /** Whether the stand-in got a request to path, with part in it, since request number from. */
    private static boolean sent(int from, String path, String part) {
        List<String> all = StandInServer.requests();
        for (String r : all.subList(from, all.size())) if (r.contains(path) && r.contains(part)) return true;
        return false;
    }

    @Test
    public void guestLoginIsStoredAndTheNextLoginUsesItsToken() {
        SDKAPI.getIns().logout(); // no stored token: the login goes as a guest
        idle();
        int n = StandInServer.requests().size();
        assertTrue(login().startsWith("0 "));
        assertTrue(sent(n, "/open/v4/user/createGuest", ""));
        String uid = SDKWrapper.getInstance().getUid();
        String token = StandInServer.users().get(Integer.valueOf(uid)).get("token").getAsString();
        assertEquals(token, LocalDataManager.getIns().getUserInfoWrapperById(uid).getToken());
        assertTrue(LocalDataManager.getIns().getLocalLoginData().contains("\"id\":\"" + uid + "\""));

        n = StandInServer.requests().size();
        assertTrue(login().startsWith("0 "));
        assertTrue(sent(n, "/open/v4/user/loginByToken", "token=" + token));
        assertEquals(uid, SDKWrapper.getInstance().getUid());
    }

    @Test
    public void failedLoginsReachTheListenerAsFailures() {
        assertTrue(login().startsWith("0 "));
        final String uid = SDKWrapper.getInstance().getUid();
        try {
            // the stored token is one the server does not know: its error answer is the failure
            LocalDataManager.getIns().getRealm().executeTransaction(r -> {
                LocalLoginData d = r.where(LocalLoginData.class).equalTo("id", uid).findFirst();
                d.setToken("unknown");
                r.copyToRealmOrUpdate(d);
            });
            LocalDataManager.getIns().getLocalList();
            int n = StandInServer.requests().size();
            String failed = login();
            assertTrue(failed, failed.startsWith("1 ") && failed.contains("invalid token"));
            assertTrue(sent(n, "/open/v4/user/loginByToken", "token=unknown"));

            // a login type no login SDK is registered for
            SDKAPI.getIns().loginByType("nosuch", listener);
            assertTrue(heard.get(heard.size() - 1).startsWith("1 "));
        } finally {
            SDKAPI.getIns().logout(); // the next login goes as a guest again
            idle();
        }
    }
}
