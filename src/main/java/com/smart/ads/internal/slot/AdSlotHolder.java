package com.smart.ads.internal.slot;

import android.content.Context;

import com.smart.ads.external.state.AdStateStore;

/**
 * Gate of one ad slot: an ad may be shown when the slot's request interval, as the server sets it
 * for the position, has passed since the last time the gate let one through.
 */
public class AdSlotHolder {
    private Context context;
    private int slot;
    private long lastShowTime = 0L;

    public AdSlotHolder(Context context, int slot) {
        this.context = context;
        this.slot = slot;
    }

    public boolean canShow() {
        long now = System.currentTimeMillis();
        long interval = AdStateStore.getAdRequestInterval(context, slot) * 1000L;
        if (lastShowTime != 0L && now - lastShowTime < interval) {
            return false;
        }
        lastShowTime = now;
        return true;
    }
}
