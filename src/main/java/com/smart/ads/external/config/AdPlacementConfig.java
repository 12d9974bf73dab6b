/*
 * Builds the ordered list of GgclBean entries that pairs one numeric ad position with partner and
 * ad-type codes. Going by the codes used in AdUnitIds and AdStatistics, the partners here are 1
 * ziyou, 2 fb, 3 admob, 11 adx and 14 mopub, and the types are 1 banner, 3 native and 4 int. Each
 * call builds a new list, so a caller can change the one it gets without affecting later calls.
 */
package com.smart.ads.external.config;

import com.smart.ads.internal.db.GgclBean;

import java.util.ArrayList;

public class AdPlacementConfig {
    // Each bean is (position, partner, ad type)
    public static ArrayList<GgclBean> getPlacementBeans(int position) {
        // A position that matches no case, such as 7 or 8, falls through the switch and gets this
        // empty list, never null.
        ArrayList<GgclBean> ggclBeans = new ArrayList<>();

        // Positions 1, 2, 3, 6, 9, 10 and 12 get the same five entries: adx banner, then admob,
        // mopub, ziyou and fb native. Positions 4 and 14 get shorter native lists. Positions 5,
        // 11, 13, 15 and 16 get int entries for all five partners.
        switch (position) {
            case 1:
                ggclBeans.add(new GgclBean(position, 11, 1));
                ggclBeans.add(new GgclBean(position, 3, 3));
                ggclBeans.add(new GgclBean(position, 14, 3));
                ggclBeans.add(new GgclBean(position, 1, 3));
                ggclBeans.add(new GgclBean(position, 2, 3));
                break;
            case 2:
            case 3:
            case 12:
                ggclBeans.add(new GgclBean(position, 11, 1));
                ggclBeans.add(new GgclBean(position, 3, 3));
                ggclBeans.add(new GgclBean(position, 14, 3));
                ggclBeans.add(new GgclBean(position, 1, 3));
                ggclBeans.add(new GgclBean(position, 2, 3));
                break;
            case 4:
                ggclBeans.add(new GgclBean(position, 11, 1));
                ggclBeans.add(new GgclBean(position, 14, 3));
                ggclBeans.add(new GgclBean(position, 1, 3));
                break;
            case 5:
            case 11:
            case 13:
            case 15:
            case 16:
                ggclBeans.add(new GgclBean(position, 2, 4));
                ggclBeans.add(new GgclBean(position, 11, 4));
                ggclBeans.add(new GgclBean(position, 3, 4));
                ggclBeans.add(new GgclBean(position, 14, 4));
                ggclBeans.add(new GgclBean(position, 1, 4));
                break;
            case 6:
            case 9:
            case 10:
                ggclBeans.add(new GgclBean(position, 11, 1));
                ggclBeans.add(new GgclBean(position, 3, 3));
                ggclBeans.add(new GgclBean(position, 14, 3));
                ggclBeans.add(new GgclBean(position, 1, 3));
                ggclBeans.add(new GgclBean(position, 2, 3));
                break;
            case 14:
                ggclBeans.add(new GgclBean(position, 2, 3));
                ggclBeans.add(new GgclBean(position, 14, 3));
                ggclBeans.add(new GgclBean(position, 1, 3));
                break;
        }

        return ggclBeans;
    }
}
