package com.smart.antivrus.security.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.smart.ads.external.state.AdStateStore;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.SecuritySupportService;
import com.smart.antivrus.security.common.WebActivity;
import com.smart.antivrus.security.main.AdStrategyHelper;
import com.smart.antivrus.security.main.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * The Settings page: the rows the server leaves to the user, their switches, and the links.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static final int[] ROWS = {R.id.rl_boost_charge_on_off, R.id.rl_short_cut_on_off,
            R.id.rl_unlock_on_off, R.id.rl_apkclean_on_off, R.id.rl_notification_on_off};

    private final Context ctx = App.applicationContext;

    private static void remote(Context ctx, String lock, String shortcut, String unlock, String apk, String bar) {
        AdStateStore.setRemoteLockState(ctx, lock);
        AdStateStore.setRemoteShortcutState(ctx, shortcut);
        AdStateStore.setRemoteUnlockState(ctx, unlock);
        AdStateStore.setRemoteApkCleanState(ctx, apk);
        AdStateStore.setRemoteNotifyBarState(ctx, bar);
    }

    private static boolean barShown() {
        NotificationManager nm = (NotificationManager) App.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(10002) != null;
    }

    @Test
    public void eachRowTheServerLeavesToTheUserFlipsTheSwitchItsFeatureReads() throws Exception {
        // rows whose remote value is not 2 are hidden
        remote(ctx, "1,0,24,1,1", "0,0,24,1,1", "1,0,24,1,1", null, "1,0,24,1,1");
        SettingActivity hidden = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int row : ROWS) {
            assertEquals(View.GONE, hidden.findViewById(row).getVisibility());
        }

        remote(ctx, "2,0,24,1,1", "2,0,24,1,1", "2,0,24,1,1", "2,0,24,1,1", "2,0,24,1,1");
        ServiceController<SecuritySupportService> service =
                Robolectric.buildService(SecuritySupportService.class).create().startCommand(0, 1);
        try {
            SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
            for (int row : ROWS) {
                assertEquals(View.VISIBLE, page.findViewById(row).getVisibility());
            }
            assertEquals("1.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
            assertFalse(AdStrategyHelper.isLockAdEnabled(ctx));

            page.findViewById(R.id.img_off_on).performClick();
            page.findViewById(R.id.img_short_off_on).performClick();
            page.findViewById(R.id.img_unlock_off_on).performClick();
            page.findViewById(R.id.img_apkclean_off_on).performClick();
            assertTrue(AdStrategyHelper.isLockAdEnabled(ctx));
            assertTrue(AdStateStore.getUserShortCutState(ctx));
            assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
                    shadowOf(App.instance).getBroadcastIntents().get(0).getAction());
            assertTrue(AdStateStore.getLocalUnlockState(ctx));
            assertTrue(AdStateStore.getUserApkCleanState(ctx));

            // the notification switch reaches the bar the service keeps
            page.findViewById(R.id.img_notification_off_on).performClick();
            for (int i = 0; i < 100 && !barShown(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue(barShown());
            assertTrue(AdStrategyHelper.isNotifyBarAdEnabled(ctx));

            // a second tap turns each off again
            page.findViewById(R.id.img_off_on).performClick();
            page.findViewById(R.id.img_short_off_on).performClick();
            assertFalse(AdStrategyHelper.isLockAdEnabled(ctx));
            assertFalse(AdStateStore.getUserShortCutState(ctx));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void rateFeedbackAboutAndPrivacyOpenTheirPagesAndWebActivityLoadsItsPage() {
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();

        page.findViewById(R.id.rl_mark).performClick();
        Intent rate = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.smart.antivrus.security", rate.getDataString());

        page.findViewById(R.id.rl_feedback).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        page.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.rl_privacy).performClick();
        Intent privacy = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://docs.example/privacy-policy.html", privacy.getDataString());

        Object[][] pages = {{"private_policy", "https://docs.example/privacy-policy.html", R.string.Privacy_Policy},
                {"user_exp", "https://docs.example/user-experience-program.html", R.string.User_Experience_Program}};
        for (Object[] p : pages) {
            Intent intent = new Intent(ctx, WebActivity.class).putExtra("url_type", (String) p[0]);
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertEquals(p[1], shadowOf((WebView) web.findViewById(R.id.wb_privacy)).getLastLoadedUrl());
            assertEquals(web.getString((Integer) p[2]), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        }
    }
}
