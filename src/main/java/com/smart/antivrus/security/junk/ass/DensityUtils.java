package com.smart.antivrus.security.junk.ass;

import android.content.Context;

import com.smart.ads.internal.ggcl.AdLayoutUtil;

public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        return AdLayoutUtil.dpToPx(context, dp);
    }
}
