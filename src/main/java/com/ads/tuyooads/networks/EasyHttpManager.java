package com.ads.tuyooads.networks;

import com.ads.tuyooads.AdboxManager;
import com.alritra.component.network.request.PostRequest;

/** Requests to the adbox server named in SdkConfig; paths are relative to it. */
public class EasyHttpManager {
    private final String baseUrl;

    private EasyHttpManager(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static EasyHttpManager newInstance() {
        return new EasyHttpManager(AdboxManager.getInstance().getConfig().getAdboxServerUrl());
    }

    public PostRequest post(String path) {
        return new PostRequest(baseUrl + path);
    }
}
