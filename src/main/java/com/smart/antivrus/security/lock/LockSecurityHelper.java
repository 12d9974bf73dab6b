/*
 * Reports whether the device has a secure lock and mirrors that into shared preferences and
 * AdStateStore. isLockSecuritySet combines a pattern-autolock setting with KeyguardManager on API
 * 16 and later. syncSecuritySetup stores that result and applies its inverse as the keyguard
 * state.
 */
package com.smart.antivrus.security.lock;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.smart.ads.external.state.AdStateStore;

public class LockSecurityHelper {
    private static final String TAG = LockSecurityHelper.class.getSimpleName();

    /**
     * Below API 16 only the pattern setting counts.
     */
    public static boolean isLockSecuritySet(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? (isPatternLockEnabled(context)) || (isKeyguardSecure(context)) : isPatternLockEnabled(context);
    }

    private static boolean isPatternLockEnabled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        boolean isLockPatternSet = false;
        try {
            // Only the value 1 counts as set; a missing setting throws SettingNotFoundException,
            // which is caught and leaves the result false.
            int value = Settings.Secure.getInt(resolver, "lock_pattern_autolock");
            isLockPatternSet = value == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isLockPatternSet;
    }

    private static boolean isKeyguardSecure(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? ((KeyguardManager) context.getSystemService("keyguard")).isKeyguardSecure() : false;
    }

    public static void syncSecuritySetup(Context context) {
        boolean isLockSecuritySet = isLockSecuritySet(context);
        boolean currentSetup = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("does_device_have_security_setup", false);
        // The preference is written only when the stored flag differs; its default is false.
        if (currentSetup != isLockSecuritySet) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("does_device_have_security_setup", isLockSecuritySet).apply();
        }
        // The applied keyguard state is the inverse: a secure device gets false, and a device
        // without lock security gets true.
        if (isLockSecuritySet) {
            AdStateStore.applyKeyguardState(context,false);
        } else {
            AdStateStore.applyKeyguardState(context,true);
        }
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService("keyguard");
        // Before API 16, inKeyguardRestrictedInputMode stands in for isKeyguardLocked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? manager.isKeyguardLocked() : manager.inKeyguardRestrictedInputMode();
    }
}
