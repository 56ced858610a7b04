/*
 * Hears once when every network has answered: success if any started.
 */
package com.ads.tuyooads.listener;

public interface InitListener {
    void onInitializationSuccess();

    void onInitializationFailed();
}
