package com.alritra.gamecenter.android.thirdSDK.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Third SDKs of one kind by name, in registration order. A name registered again is replaced.
 */
public class SDKRegistry<T> {
    private final LinkedHashMap<String, T> sdks = new LinkedHashMap<>();

    public synchronized void regist(String name, T sdk) {
        sdks.put(name, sdk);
    }

    /** The SDK registered under name, or null. */
    public synchronized T getSDK(String name) {
        return sdks.get(name);
    }

    public synchronized List<String> getNames() {
        return new ArrayList<>(sdks.keySet());
    }

    public synchronized List<T> getSDKs() {
        return new ArrayList<>(sdks.values());
    }
}
