/*
 * Maps a GgclBean's partner and position codes to the unit or placement id string that the
 * partner's SDK expects. getAdUnitId dispatches on partner to one private lookup per partner, and
 * each lookup switches on position. Any position a lookup does not list returns null. Every bean
 * that AdPlacementConfig builds finds a non-null id in its partner's lookup, though the fb bean
 * for position 13 gets an empty string.
 */
package com.smart.ads.external.config;

import com.smart.ads.internal.db.GgclBean;

public class AdUnitIds {
    // partner: 1 ziyou, 2 fb, 3 admob, 11 adx, 14 mopub
    public static String getAdUnitId(GgclBean bean) {
        String unitId = null;

        // Other partner codes, such as 8, 9, 12 and 13, return null, so callers must handle null.
        // Partner 11 goes to getAdxUnitId and partner 14 to getMoPubUnitId.
        switch (bean.partner) {
            case 1:
                unitId = getKuKluUnitId(bean);
                break;
            case 2:
                unitId = getFacebookPlacementId(bean);
                break;
            case 3:
                unitId = getAdMobUnitId(bean);
                break;
            case 11:
                unitId = getAdxUnitId(bean);
                break;
            case 14:
                unitId = getMoPubUnitId(bean);
                break;
        }

        return unitId;
    }

    /**
     * Holds three ids split into position groups: 1, 2, 3, 12 and 14; then 4, 6, 9 and 10; then 5,
     * 11, 13, 15 and 16, the positions that AdPlacementConfig gives int entries.
     */
    private static String getMoPubUnitId(GgclBean bean) {
        String unitId = null;

        switch (bean.position) {
            case 1:
            case 2:
            case 3:
            case 12:
            case 14:
                unitId = "YOUR_MOPUB_AD_UNIT_ID_1";
                break;
            case 4:
            case 6:
            case 9:
            case 10:
                unitId = "YOUR_MOPUB_AD_UNIT_ID_2";
                break;
            case 5:
            case 11:
            case 13:
            case 15:
            case 16:
                unitId = "YOUR_MOPUB_AD_UNIT_ID_3";
                break;
        }

        return unitId;
    }

    /**
     * Uses only two ids: positions 4, 6, 9 and 10 get "114", and the other listed positions get
     * "115". Positions 7 and 8 return null.
     */
    private static String getKuKluUnitId(GgclBean bean) {
        String unitId = null;

        switch (bean.position) {
            case 1:
            case 2:
            case 3:
            case 12:
            case 14:
            case 5:
            case 11:
            case 13:
            case 15:
            case 16:
                unitId = "115";
                break;
            case 4:
            case 6:
            case 9:
            case 10:
                unitId = "114";
                break;
        }

        return unitId;
    }

    /**
     * Position 13 maps to an empty string rather than null, so a null check alone does not tell it
     * apart from a real placement id. Positions 7 and 8 return null.
     */
    private static String getFacebookPlacementId(GgclBean bean) {
        String placementId = null;

        switch (bean.position) {
            case 1:
                placementId = "YOUR_FB_PLACEMENT_ID_1";
                break;
            case 2:
            case 4:
                placementId = "YOUR_FB_PLACEMENT_ID_2";
                break;
            case 3:
            case 10:
                placementId = "YOUR_FB_PLACEMENT_ID_3";
                break;
            case 6:
            case 9:
            case 14:
                placementId = "YOUR_FB_PLACEMENT_ID_5";
                break;
            case 11:
            case 16:
                placementId = "YOUR_FB_PLACEMENT_ID_6";
                break;
            case 5:
                placementId = "YOUR_FB_PLACEMENT_ID_4";
                break;
            case 12:
                placementId = "YOUR_FB_PLACEMENT_ID_7";
                break;
            case 13:
                placementId = "";
                break;
            case 15:
                placementId = "YOUR_FB_PLACEMENT_ID_8";
                break;
        }

        return placementId;
    }

    /**
     * Has no entry for position 4, which AdPlacementConfig never pairs with partner 3. Several
     * positions share ids: 6 with 14, and 11 with 13 and 16.
     */
    private static String getAdMobUnitId(GgclBean bean) {
        String unitId = null;

        switch (bean.position) {
            case 1:
                unitId = "YOUR_ADMOB_AD_UNIT_ID_1";
                break;
            case 2:
                unitId = "YOUR_ADMOB_AD_UNIT_ID_2";
                break;
            case 3:
                unitId = "YOUR_ADMOB_AD_UNIT_ID_3";
                break;
            case 10:
                unitId = "YOUR_ADMOB_AD_UNIT_ID_7";
                break;
            case 5:
                unitId = "YOUR_ADMOB_AD_UNIT_ID_4";
                break;
            case 6:
            case 14:
                unitId = "YOUR_ADMOB_AD_UNIT_ID_5";
                break;
            case 9:
                unitId = "YOUR_ADMOB_AD_UNIT_ID_6";
                break;
            case 11:
            case 13:
            case 16:
                unitId = "YOUR_ADMOB_AD_UNIT_ID_8";
                break;
            case 15:
                unitId = "YOUR_ADMOB_AD_UNIT_ID_10";
                break;
            case 12:
                unitId = "YOUR_ADMOB_AD_UNIT_ID_9";
                break;
        }

        return unitId;
    }

    /**
     * Position 14 shares the position-4 id, even though AdPlacementConfig gives position 14 no adx
     * entry. Positions 11, 13, 15 and 16 share one id.
     */
    private static String getAdxUnitId(GgclBean bean) {
        String unitId = null;

        switch (bean.position) {
            case 1:
                unitId = "YOUR_ADX_AD_UNIT_ID_1";
                break;
            case 2:
                unitId = "YOUR_ADX_AD_UNIT_ID_2";
                break;
            case 3:
                unitId = "YOUR_ADX_AD_UNIT_ID_3";
                break;
            case 4:
            case 14:
                unitId = "YOUR_ADX_AD_UNIT_ID_4";
                break;
            case 5:
                unitId = "YOUR_ADX_AD_UNIT_ID_5";
                break;
            case 6:
                unitId = "YOUR_ADX_AD_UNIT_ID_6";
                break;
            case 9:
                unitId = "YOUR_ADX_AD_UNIT_ID_7";
                break;
            case 11:
            case 13:
            case 15:
            case 16:
                unitId = "YOUR_ADX_AD_UNIT_ID_9";
                break;
            case 10:
                unitId = "YOUR_ADX_AD_UNIT_ID_8";
                break;
            case 12:
                unitId = "YOUR_ADX_AD_UNIT_ID_10";
                break;
        }

        return unitId;
    }
}
