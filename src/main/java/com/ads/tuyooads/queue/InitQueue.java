/*
 * Records each channel's start outcome for the process. A repeated result first removes the
 * channel, so it appears at most once and a later failure drops it. All methods lock the instance,
 * and getSuccessQueue copies into the caller's list.
 */
package com.ads.tuyooads.queue;

import com.ads.tuyooads.channel.AlriTraChannel;

import java.util.ArrayList;
import java.util.List;

/** The channels whose network started, in start order. */
public class InitQueue {
    private static final InitQueue INS = new InitQueue();
    private final List<AlriTraChannel> success = new ArrayList<>();

    public static InitQueue getInstance() {
        return INS;
    }

    public synchronized void setResult(AlriTraChannel channel, boolean ok) {
        success.remove(channel);
        if (ok) success.add(channel);
    }

    public synchronized boolean hasSuccess() {
        return !success.isEmpty();
    }

    /** Adds the started channels to out. */
    public synchronized void getSuccessQueue(List<AlriTraChannel> out) {
        out.addAll(success);
    }
}
