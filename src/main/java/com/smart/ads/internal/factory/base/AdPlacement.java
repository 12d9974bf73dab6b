/*
 * Base for one loadable ad unit: it holds the AdKey and a slot number, and subclasses implement
 * load, reporting through an AdLoadListener.
 */
package com.smart.ads.internal.factory.base;

import android.content.Context;

import com.smart.antivrus.security.common.util.StringUtil;

public abstract class AdPlacement {
    protected AdKey key;
    protected int slot;

    public AdPlacement(AdKey key) {
        this.key = key;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public abstract void load(Context context, AdLoadListener listener);

    public AdKey getKey() {
        return key;
    }


    /**
     * Needs a non-null key; true when the unit id is not empty.
     */
    public boolean hasId() {
        return !StringUtil.isEmpty(key.getAdUnitId());
    }

    public long getTimeout() {
        return 0;
    }
}
