package com.alritra.gamesdk.gameutil;

/**
 * Created with SDKCallBacks; the SDK-side game-util events of this build are handled there
 * (VIEW_SHOW_SERVICE*), so there is nothing more to subscribe.
 */
public class GameUtilCallBack {
    private static GameUtilCallBack ins;

    public static GameUtilCallBack getIns() {
        if (ins == null) {
            ins = new GameUtilCallBack();
        }
        return ins;
    }
}
