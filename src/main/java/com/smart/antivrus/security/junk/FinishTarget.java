package com.smart.antivrus.security.junk;

import android.app.Activity;

/**
 * Exposes the target activity class through a read-only getter.
 */
public class FinishTarget {
    private Class<? extends Activity> targetActivity;

    public Class<? extends Activity> getTargetActivity() {
        return targetActivity;
    }
}
