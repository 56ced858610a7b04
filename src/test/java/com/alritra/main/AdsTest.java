package com.alritra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ads.tuyooads.channel.InterstitialManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.alritra.libs.sdk.SNSDelegate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** Rewarded videos through the game's commands, interstitials through InterstitialManager, adbox failures. */
public class AdsTest extends GameTest {

    @Test
    public void loadsAndShowsRewardedVideoThroughGameCommands() {
        assertNotNull(reply("adbox_init_succ"));
        FrameworkHelper.callSDKFunction("{\"cmd\":\"loadRewardedVideo_sign\"}");
        awaitLoaded("sign");
        assertTrue(StandInServer.requests().toString().contains("hwadbox.adserver.example/api/adbox/1.4/load {unitId=rv_sign"));

        FrameworkHelper.callSDKFunction("{\"cmd\":\"showRewardedVideo\",\"adsType\":\"sign\"}");
        JSONObject done = awaitLast("fisin_play_rwd_s");
        assertNotNull("a played video reaches the game as success", done);
        assertEquals("sign", done.optString("adsPlayType"));
        assertNotNull(reply("rewarded_video_complete"));
        awaitLoaded("sign"); // reloaded after close
    }

    /** A game launched again in the same process loads and plays its own video, not one the last launch had. */
    @Test
    public void relaunchedGamePlaysItsOwnVideo() throws Exception {
        awaitLoaded("sign");
        startGame();
        awaitLoaded("sign");
        FrameworkHelper.callSDKFunction("{\"cmd\":\"showRewardedVideo\",\"adsType\":\"sign\"}");
        assertNotNull(awaitLast("fisin_play_rwd_s"));
    }

    /** Each placement loads its own unit under its own status key, and completes with its own tag. */
    @Test
    public void eachPlacementHasItsUnitStatusKeyAndTag() {
        awaitLoaded("sign"); // preloaded at init: let it settle before the others share the network
        String[] types = {"levelUp", "subsidy", "shop"};
        for (int i = 0; i < types.length; i++) {
            String t = types[i];
            FrameworkHelper.callSDKFunction("{\"cmd\":\"loadRewardedVideo_" + t + "\"}");
            awaitLoaded(t);
            assertTrue(t, StandInServer.requests().toString().contains("{unitId=rv_" + t));
            FrameworkHelper.callSDKFunction("{\"cmd\":\"showRewardedVideo\",\"adsType\":\"" + t + "\"}");
            final int n = i + 1;
            assertTrue(t, await(() -> { tick(); return count("fisin_play_rwd_s") == n; }));
            assertEquals(t, awaitLast("fisin_play_rwd_s").optString("adsPlayType"));
            assertTrue(t + " completes with its tag", completedWith(t));
            if (t.equals("levelUp")) awaitLoaded("levelUp"); // reloaded after close
        }
    }

    /** Placements load on networks holding others' ads; whatever then reads loaded plays its own ad. */
    @Test
    public void placementsSharingANetworkPlayOnlyTheirOwnAds() {
        awaitLoaded("sign"); // the start preloads sign, on AdMob, which holds one ad
        FrameworkHelper.callSDKFunction("{\"cmd\":\"loadRewardedVideo_levelUp\"}");
        awaitLoaded("levelUp");
        playsIfLoaded("sign");
        playsIfLoaded("sign");
        FrameworkHelper.callSDKFunction("{\"cmd\":\"loadRewardedVideo_sign\"}"); // the game loads again what reads false
        FrameworkHelper.callSDKFunction("{\"cmd\":\"loadRewardedVideo_subsidy\"}");
        awaitLoaded("subsidy");
        FrameworkHelper.callSDKFunction("{\"cmd\":\"loadRewardedVideo_levelUp\"}");
        for (String t : new String[]{"sign", "levelUp", "subsidy"}) awaitLoaded(t); // sign and levelUp on Audience Network
        for (String t : new String[]{"sign", "levelUp", "subsidy", "sign", "levelUp"}) {
            awaitLoaded(t); // sign and levelUp reload after close
            assertTrue(t, playsIfLoaded(t));
        }
    }

    @Test
    public void interstitialLoadsAndShowsThroughInterstitialManager() {
        final List<String> events = new CopyOnWriteArrayList<>();
        InterstitialManager ads = interstitials(events);
        ads.loadAd(new AdConfig.Builder().withUnitId("iv_lobby").build());
        assertTrue(events.toString(), await(() -> events.contains("loaded")));
        assertTrue(StandInServer.requests().toString().contains("{unitId=iv_lobby"));
        ads.showAd();
        assertTrue(events.toString(), await(() -> events.contains("closed")));
        assertEquals("[loaded, shown, closed]", events.toString());
        ads.hideAd(null);
    }

    /** The top network with no SDK or no fill leaves the lower ad to deliver; a new round shows only its own ad. */
    @Test
    public void interstitialRoundsDeliverTheLowerAdAndShowOnlyTheirOwn() {
        final List<String> events = new CopyOnWriteArrayList<>();
        InterstitialManager ads = interstitials(events);
        StandInServer.setAdbox("iv_nosdk", 1, "nosdk", "facebook");
        StandInServer.setAdbox("iv_nofill", 1, "admob", "facebook");
        String[] units = {"iv_nosdk", "iv_nofill", "iv_serial"};
        for (int i = 0; i < units.length; i++) {
            ads.loadAd(new AdConfig.Builder().withUnitId(units[i]).build());
            final int n = i + 1;
            assertTrue(units[i] + " " + events, await(() -> { tick(); return events.size() == n; }));
        }
        ads.showAd();
        assertTrue(events.toString(), await(() -> { tick(); return events.contains("closed"); }));
        tick();
        assertEquals("[loaded, loaded, loaded, shown, closed]", events.toString());
    }

    /** The adbox names no provider for an empty unit: both ad kinds hear a load failure. */
    @Test
    public void adboxAnswerWithNoProvidersIsLoadFailure() {
        final List<String> events = new CopyOnWriteArrayList<>();
        RewardedVideo video = new RewardedVideo(game);
        video.setADListener(new RewardedVideosListener() {
            @Override public void onRewardedVideoLoadSuccess() { events.add("video loaded"); }
            @Override public void onRewardedVideoLoadFailure(String error, int code) { events.add("video failed " + code); }
        });
        video.loadAd(new AdConfig.Builder().withUnitId("").withExtra("sign").build());
        InterstitialManager ads = InterstitialManager.getInstance();
        ads.createAdView(game);
        ads.setADListener(new InterstitialListener() {
            @Override public void onInterstitialLoaded() { events.add("interstitial loaded"); }
            @Override public void onInterstitialFailed(String error, int code) { events.add("interstitial failed " + code); }
        });
        ads.loadAd(new AdConfig.Builder().withUnitId("").build());
        assertTrue(events.toString(), await(() -> events.size() == 2));
        assertTrue(events.toString(), events.contains("video failed -1") && events.contains("interstitial failed -1"));
    }

    /** The interstitial manager on the game, with a listener that records each event in events. */
    private InterstitialManager interstitials(final List<String> events) {
        InterstitialManager ads = InterstitialManager.getInstance();
        ads.createAdView(game);
        ads.setADListener(new InterstitialListener() {
            @Override public void onInterstitialLoaded() { events.add("loaded"); }
            @Override public void onInterstitialFailed(String error, int code) { events.add("failed " + error); }
            @Override public void onInterstitialShown() { events.add("shown"); }
            @Override public void onInterstitialClosed() { events.add("closed"); }
        });
        return ads;
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Asks the load status until the placement's key reads true. */
    private static void awaitLoaded(final String type) {
        assertTrue(type + " loaded", await(() -> {
            FrameworkHelper.callSDKFunction("{\"cmd\":\"checkAdsLoadStatus\"}");
            tick();
            JSONObject s = last("rewarded_video_load_status");
            return s != null && s.optBoolean("_adsLoadSuccOrFail_" + type);
        }));
    }

    /** Shows the placement if it reads loaded; then the show is answered with its adsPlayType. */
    private static boolean playsIfLoaded(String type) {
        FrameworkHelper.callSDKFunction("{\"cmd\":\"checkAdsLoadStatus\"}");
        tick();
        if (!last("rewarded_video_load_status").optBoolean("_adsLoadSuccOrFail_" + type)) return false;
        final int n = count("fisin_play_rwd_s");
        FrameworkHelper.callSDKFunction("{\"cmd\":\"showRewardedVideo\",\"adsType\":\"" + type + "\"}");
        assertTrue(type + " answered", await(() -> { tick(); return count("fisin_play_rwd_s") == n + 1; }));
        assertEquals(type, last("fisin_play_rwd_s").optString("adsPlayType"));
        return true;
    }

    private static JSONObject awaitLast(final String cmd) {
        await(() -> { tick(); return last(cmd) != null; });
        return last(cmd);
    }

    private static JSONObject last(String cmd) {
        JSONObject found = null;
        for (JSONObject r : replies()) if (cmd.equals(r.optString("cmd"))) found = r;
        return found;
    }

    private static int count(String cmd) {
        int n = 0;
        for (JSONObject r : replies()) if (cmd.equals(r.optString("cmd"))) n++;
        return n;
    }

    /** The game's placement listener logs the tag its completion carries. */
    private static boolean completedWith(String tag) {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("TYAdSdk"))
            if (l.msg.contains("完成播放") && l.msg.endsWith("*****" + tag)) return true;
        return false;
    }
}
