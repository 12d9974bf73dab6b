package com.smart.ads.internal.slot;

import android.content.Context;

import com.smart.ads.external.state.AdStateStore;

/**
 * Gate of one ad slot: an ad may be shown when the slot's request interval, as the server sets it
 * for the position, has passed since the last time the gate let one through. That time is kept in
 * AdStateStore, so a new holder for a released slot still knows it.
 */
public class AdSlotHolder {
    private Context context;
    private int slot;

    public AdSlotHolder(Context context, int slot) {
        this.context = context;
        this.slot = slot;
    }

    public boolean canShow() {
        long now = System.currentTimeMillis();
        long interval = AdStateStore.getAdRequestInterval(context, slot) * 1000L;
        long lastShowTime = AdStateStore.getAdLastShowTime(context, slot);
        if (lastShowTime != 0L && now - lastShowTime < interval) {
            return false;
        }
        AdStateStore.setAdLastShowTime(context, slot, now);
        return true;
    }
}
