package com.smart.antivrus.security.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.smart.ads.external.state.AdStateStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdStrategyHelperTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void settingsSwitchesDecideTheFeaturesTheServerLeavesToTheUser() {
        AdStateStore.setRemoteLockState(ctx, "2,0,24,1,1");
        AdStateStore.setRemoteUnlockState(ctx, "2,0,24,1,1");
        AdStateStore.setRemoteApkCleanState(ctx, "2,0,24,1,1");
        assertFalse(AdStrategyHelper.isLockAdEnabled(ctx));
        assertFalse(AdStrategyHelper.isUnlockAdEnabled(ctx));
        assertFalse(AdStrategyHelper.isApkCleanAdEnabled(ctx));

        AdStateStore.setBoostChargingOn(ctx, true);
        AdStateStore.setUnlockOn(ctx, true);
        AdStateStore.setApkCleanOn(ctx, true);
        assertTrue(AdStrategyHelper.isLockAdEnabled(ctx));
        assertTrue(AdStrategyHelper.isUnlockAdEnabled(ctx));
        assertTrue(AdStrategyHelper.isApkCleanAdEnabled(ctx));

        AdStateStore.setUnlockOn(ctx, false);
        assertFalse(AdStrategyHelper.isUnlockAdEnabled(ctx));
    }

    @Test
    public void remoteShowCountZeroAndOneOverrideTheUserSwitch() {
        AdStateStore.setRemoteNotifyBarState(ctx, "0,0,24,1,1");
        AdStateStore.setUserNotifyBarState(ctx, true);
        assertFalse(AdStrategyHelper.isNotifyBarAdEnabled(ctx));

        AdStateStore.setRemoteNotifyBarState(ctx, "1,0,24,1,1");
        AdStateStore.setUserNotifyBarState(ctx, false);
        assertTrue(AdStrategyHelper.isNotifyBarAdEnabled(ctx));

        AdStateStore.setRemoteNotifyBarState(ctx, "3,0,24,1,1");
        assertFalse(AdStrategyHelper.isNotifyBarAdEnabled(ctx));
        AdStateStore.setUserNotifyBarState(ctx, true);
        assertTrue(AdStrategyHelper.isNotifyBarAdEnabled(ctx));
    }

    @Test
    public void featuresStayOffUntilTheServerSendsAConfig() {
        AdStateStore.addShortcut(ctx);
        assertFalse(AdStrategyHelper.isShortcutAdEnabled(ctx));
        assertFalse(AdStrategyHelper.isLaunchAdEnabled(ctx));

        AdStateStore.setRemoteShortcutState(ctx, "2,0,24,1,1");
        assertTrue(AdStrategyHelper.isShortcutAdEnabled(ctx));
    }
}
