/*
 * Names an ad by unit id, network type and ad format, with value equality over those three fields.
 */
package com.smart.ads.internal.factory.base;

import android.text.TextUtils;

public class AdKey {
    String adUnitId;
    int networkType;
    int adFormat;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * Returns the same value as getNetworkType.
     */
    public int getPartner() {
        return networkType;
    }

    public void setAdFormat(int adFormat) {
        this.adFormat = adFormat;
    }

    public int getAdFormat() {
        return adFormat;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof AdKey) {
            final AdKey that = (AdKey) o;
            // TextUtils.equals counts two null ids as equal.
            return this.networkType == that.networkType
                    && this.adFormat == that.adFormat
                    && TextUtils.equals(this.adUnitId, that.adUnitId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id becomes the text "null", so two null-id keys hash alike; id a,
        // network 2, format 3 hashes the string a;2;3.
        return (adUnitId + ";" + networkType + ";" + adFormat).hashCode();
    }

    @Override
    public String toString() {
        return hashCode() + "[" + adUnitId + "-" + networkType + "-" + adFormat+ "]";
    }
}
