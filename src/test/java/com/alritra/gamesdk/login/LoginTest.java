/*
 * Drives the game SDK's login, request and local storage code and checks two records: the strings
 * the Login listener has heard, and the request log of StandInServer. Both records grow with each
 * call, so every check first takes the current size of one of them and then looks only past it.
 * login() and sent() are the helpers for this. await and idle come from GameTest.
 */
package com.alritra.gamesdk.login;

import static org.junit.Assert.*;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiAdapter;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.LocalKVReader;
import com.alritra.gamesdk.data.LocalKVReaderOld;
import com.alritra.gamesdk.data.Reader;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.main.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

import standin.StandInServer;

/** A guest login is kept here and on the server, the next login goes by its token; failures reach the listener. */
public class LoginTest extends GameTest {
    /**
     * Each entry is the code, a space, then the info, for example "0 {}" for a success with info
     * "{}". The tests match on the "0 " or "1 " prefix.
     */
    private final List<String> heard = new ArrayList<>(); // "code info" as the listener heard them

    /**
     * One listener object is reused by every login in a test, so all answers land in heard in
     * order.
     */
    private final SDKCallBack.Login listener = new SDKCallBack.Login() {
        public void callback(int code, String info) { heard.add(code + " " + info); }
    };

    /**
     * Records the size of heard, asks SDKAPI to log in, and waits for a new entry. It returns the
     * first answer after this call, and fails the test if none arrives within await's wait.
     */
    private String login() {
        final int n = heard.size();
        SDKAPI.getIns().login(listener);
        assertTrue("no login answer", await(() -> heard.size() > n));
        return heard.get(n);
    }

    /** Whether the stand-in got a request to path, with part in it, since request number from. */
    private static boolean sent(int from, String path, String part) {
        List<String> all = StandInServer.requests();
        // Only requests from index from onward are scanned. With an empty part, any request whose
        // text contains path matches.
        for (String r : all.subList(from, all.size())) if (r.contains(path) && r.contains(part)) return true;
        return false;
    }

    @Test
    public void guestLoginIsStoredAndTheNextLoginUsesItsToken() {
        SDKAPI.getIns().logout(); // no stored token: the login goes as a guest
        idle();
        // The count is taken after the logout and idle, so requests made by the logout are not
        // counted as the login's.
        int n = StandInServer.requests().size();
        assertTrue(login().startsWith("0 "));
        // The empty part means this only checks that createGuest was requested after n.
        assertTrue(sent(n, "/open/v4/user/createGuest", ""));
        String uid = SDKWrapper.getInstance().getUid();
        // The token the server holds for the new uid must equal the one LocalDataManager stored on
        // the device.
        String token = StandInServer.users().get(Integer.valueOf(uid)).get("token").getAsString();
        assertEquals(token, LocalDataManager.getIns().getUserInfoWrapperById(uid).getToken());
        // The stored login data, as text, must carry the uid as a quoted JSON id field.
        assertTrue(LocalDataManager.getIns().getLocalLoginData().contains("\"id\":\"" + uid + "\""));

        n = StandInServer.requests().size();
        assertTrue(login().startsWith("0 "));
        // The second login must present exactly the token stored by the first.
        assertTrue(sent(n, "/open/v4/user/loginByToken", "token=" + token));
        assertEquals(uid, SDKWrapper.getInstance().getUid());
    }

    @Test
    public void failedLoginsReachTheListenerAsFailures() {
        // A successful login comes first, so that there is a stored account whose token can be
        // changed.
        assertTrue(login().startsWith("0 "));
        final String uid = SDKWrapper.getInstance().getUid();
        try {
            // the stored token is one the server does not know: its error answer is the failure
            LocalDataManager.getIns().getRealm().executeTransaction(r -> {
                // The record for uid is changed inside a Realm transaction, and
                // copyToRealmOrUpdate writes it back under the same id.
                LocalLoginData d = r.where(LocalLoginData.class).equalTo("id", uid).findFirst();
                d.setToken("unknown");
                r.copyToRealmOrUpdate(d);
            });
            LocalDataManager.getIns().getLocalList();
            int n = StandInServer.requests().size();
            String failed = login();
            // A failure has code 1 and, here, the server's text "invalid token" in its info. The
            // answer itself is the assertion message.
            assertTrue(failed, failed.startsWith("1 ") && failed.contains("invalid token"));
            assertTrue(sent(n, "/open/v4/user/loginByToken", "token=unknown"));

            // a login type no login SDK is registered for
            SDKAPI.getIns().loginByType("nosuch", listener);
            // There is no await here, so the failure must already be in heard when loginByType
            // returns.
            assertTrue(heard.get(heard.size() - 1).startsWith("1 "));
        } finally {
            SDKAPI.getIns().logout(); // the next login goes as a guest again
            idle();
        }
    }

    @Test
    public void aSuccessPassedToTheWrapperListenerReachesTheLoginListeners() {
        // The test's listener is added to SDKCallBacks, then the listener SDKCallBacks hands out
        // is called directly. The answer must reach the added listener unchanged, as "0 {}".
        SDKCallBacks.getIns().addLoginListener(listener);
        SDKCallBacks.getIns().getLoginListener().callback(SDKCallBack.Login.LOGIN_CODE_SUCCESS, "{}");
        assertEquals("0 {}", heard.get(heard.size() - 1));
    }

    @Test
    public void passwordsGoInTheRequestBodyOutOfUrlsAndLogs() {
        LoginNetMsgCenter net = LoginNetMsgCenter.getInstance();
        ViewEventData.LoginClick click = new ViewEventData.LoginClick();
        click.account = "ann";
        click.smsCode = "1234";
        click.password = "pw-check";
        int n = StandInServer.requests().size();
        // Each password is distinct, so a password found in a request or a log line points to the
        // one call that sent it.
        List<Observable<?>> sends = new ArrayList<>(Arrays.asList(net.loginNormal(null, click),
                net.loginByUserName("ann", "pw-login"), net.createUserByName("ann", "1234", "Ann", "pw-create"), // mobile, vcode, nickName, password
                net.changePassword("ann", "1234", "Ann", "pw-reset"), net.exchangeMobile("ann", "1234", "pw-mobile", "10001", ""),
                net.accountInfoCheck("ann", "pw-info")));
        // expected pairs checkPassword with pw-check, so loginNormal must take the password when
        // it is called, before this change and before subscribing.
        click.password = "pw-change";
        sends.add(net.setPwdByVerifyCode(null, click));
        // Subscribing starts each request. Results and errors are ignored, since only what was
        // sent is checked.
        for (Observable<?> o : sends) o.subscribe(r -> {}, e -> {});
        String[][] expected = {{"checkPassword", "pw-check"}, {"loginByUserName", "pw-login"}, {"createUserByName", "pw-create"},
                {"regist/changePassword", "pw-reset"}, {"unbindMobile", "pw-mobile"}, {"accountInfoCheck", "pw-info"},
                {"v4/user/changePassword", "pw-change"}};
        for (String[] e : expected) {
            // Each path must appear in a POST request line, and a request with that path must also
            // hold "=" plus its password, as a field rather than in the path.
            assertTrue(e[0], await(() -> sent(n, "POST ", "/" + e[0] + " ") && sent(n, "/" + e[0] + " ", "=" + e[1])));
            // No log line captured by Robolectric's ShadowLog may contain the password.
            for (ShadowLog.LogItem log : ShadowLog.getLogs()) assertFalse(log.msg, log.msg.contains(e[1]));
        }
    }

    @Test
    public void aFailedRequestReachesTheCallerAsANetworkErrorAndBackupUrlsAreTried() {
        final Throwable[] error = new Throwable[1];
        // A get to a host that cannot be reached must end in an error that SDKWrapper classifies
        // as a network error.
        ApiHelper.getInstance().get("https://nosuch.example/x", null, true, 0).subscribe(r -> {}, e -> error[0] = e);
        assertTrue(await(() -> error[0] != null));
        assertTrue(String.valueOf(error[0]), SDKWrapper.getInstance().isNetWorkError(error[0]));

        int n = StandInServer.requests().size();
        // With the main URL unreachable and retries set to 0, the adapter must move on to its
        // backup, the server address plus "backup". A request to /backup in the log proves this.
        ApiAdapter.Builder.anApiAdapter().withUrl("https://nosuch.example/x").withMap(new HashMap<String, String>()).withRetryTimes(0)
                .withBackup(new ArrayList<>(Arrays.asList(SDKWrapper.getInstance().getServer() + "backup")))
                .withApi(SDKWrapper.getInstance().getRetrofit(false).create(ApiHelper.Api.class)).build().get().subscribe(r -> {}, e -> {});
        assertTrue(await(() -> sent(n, "/backup", "")));
    }

    @Test
    public void aStoreOpenedAfterAnotherHoldsNoneOfItsKeys() {
        // Both reader kinds get the same check: a key written to store_a must read as null from
        // store_b.
        for (Reader reader : new Reader[]{LocalKVReader.getInstance(), LocalKVReaderOld.getInstance()}) {
            try {
                reader.get("store_a").write("k", "v").commit();
                assertNull(reader.get("store_b").read("k"));
            } finally {
                reader.get("user_source"); // the store the login keeps in this reader
            }
        }
    }
}
