package com.smart.antivrus.security.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.act.InterstitialActivity;
import com.smart.ads.internal.db.DaoGgcl;
import com.smart.ads.internal.db.GgclBean;
import com.smart.ads.internal.db.OrmDBHelper;
import com.smart.ads.internal.service.AdCacheService;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.boost.PBActivity;
import com.smart.antivrus.security.common.QuickFinishActivity;
import com.smart.antivrus.security.common.SecurityLocalService;
import com.smart.antivrus.security.common.SecuritySupportService;
import com.smart.antivrus.security.common.WebActivity;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.junk.JCActivity;
import com.smart.antivrus.security.lock.UnlockFinishActivity;
import com.smart.antivrus.security.outer.OutCleanFinishActivity;
import com.smart.antivrus.security.security.act.SecurityScanActivity;
import com.smart.antivrus.security.smanager.AppManageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The launch from StartupActivity, with the App of the manifest: consent, services, the launch ad, the routes. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() {
        OrmDBHelper.getHelper().getGgclDao().delTabGgcl();
        OrmDBHelper.forceRelease();
    }

    /** Consent given before, and not the first run. */
    private static void returningUser(App app) {
        DeviceUtils.setPrivacyAgreed(app, true);
        DeviceUtils.putPreference(app, "config", "is_new_user", false);
    }

    /** A slot's only waterfall row, as the server's config stores it. */
    static void adRow(int slot, int partner, int style, String unitId) {
        DaoGgcl dao = OrmDBHelper.getHelper().getGgclDao();
        dao.delTabGgcl();
        GgclBean bean = new GgclBean(slot, partner, style);
        bean.key = slot + "_" + partner + "_" + style;
        bean.tag = unitId;
        dao.insert(bean);
    }

    /** Runs the main looper, without moving its clock, while a preload thread reads the waterfall. */
    static void awaitAd(int slot) throws InterruptedException {
        for (int i = 0; i < 300 && AdCacheService.getAdManager().getCachedAd(slot) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The app's own services started since the last call. */
    private static Set<String> startedServices(App app) {
        Set<String> services = new HashSet<String>();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (s.getComponent() != null) {
                services.add(s.getComponent().getClassName());
            }
        }
        return services;
    }

    @Test
    public void withoutConsentTheConsentPanelShowsAndStartStoresItStartsTheServicesAndGoesHome() {
        App app = App.instance;
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(View.VISIBLE, startup.findViewById(R.id.ll_private_policy_confirm).getVisibility());
        assertTrue(startedServices(app).isEmpty());

        // the two links open their pages
        int[] links = {R.id.tv_agree_privacy, R.id.tv_user_exp};
        String[] pages = {"private_policy", "user_exp"};
        for (int i = 0; i < links.length; i++) {
            startup.findViewById(links[i]).performClick();
            Intent page = shadowOf(startup).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getStringExtra("url_type"));
        }

        // start does nothing until the box is ticked
        startup.findViewById(R.id.tv_start).performClick();
        assertEquals(false, DeviceUtils.isPrivacyAgreed(app));
        assertNull(shadowOf(startup).getNextStartedActivity());

        ((CheckBox) startup.findViewById(R.id.cbox_user_exp)).setChecked(true);
        startup.findViewById(R.id.tv_start).performClick();
        assertTrue(DeviceUtils.isPrivacyAgreed(app));
        Set<String> services = startedServices(app);
        assertEquals(2, services.size());
        assertTrue(services.contains(SecuritySupportService.class.getName()));
        assertTrue(services.contains(SecurityLocalService.class.getName()));
        assertEquals(MainActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(startup.isFinishing());
    }

    @Test
    public void withConsentTheLaunchInterstitialShowsAndHomeOpensOnceItIsClosed() throws Exception {
        App app = App.instance;
        returningUser(app);
        adRow(5, 1, 4, "launch-kuklu-int-5");
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).setup();
        StartupActivity startup = controller.get();
        assertEquals(View.GONE, startup.findViewById(R.id.ll_private_policy_confirm).getVisibility());
        assertTrue(startedServices(app).contains(SecurityLocalService.class.getName()));
        awaitAd(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), shown.getComponent().getClassName());
        assertNull(shadowOf(startup).getNextStartedActivity());
        ActivityController<InterstitialActivity> ad = Robolectric.buildActivity(InterstitialActivity.class, shown).setup();
        assertEquals("launch-kuklu-int-5", ((TextView) ad.get().findViewById(R.id.tv_ad_title)).getText().toString());
        ad.get().findViewById(R.id.close).performClick();
        ad.pause().stop().destroy();
        assertEquals(MainActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(startup.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theFromAndToExtrasOpenTheirScreens() {
        App app = App.instance;
        returningUser(app);
        Object[][] routes = {
                {"UnLockCleanActivity", "UnlockFinishActivity", UnlockFinishActivity.class},
                {"QuickCleanActivity", "QuickFinishActivity", QuickFinishActivity.class},
                {"OutCleanActivity", "OutCleanFinishActivity", OutCleanFinishActivity.class},
                {"toolbar", "MainActivity", MainActivity.class},
                {"toolbar", "PBActivity", PBActivity.class},
                {"toolbar", "JCActivity", JCActivity.class},
                {"toolbar", "AppManageActivity", AppManageActivity.class},
                {"toolbar", "SecurityScanActivity", SecurityScanActivity.class},
                {"toolbar", "Other", MainActivity.class},
                {"lock", "PBActivity", PBActivity.class},
                {"lock", "JCActivity", JCActivity.class},
                {"lock", "SecurityScanActivity", SecurityScanActivity.class},
                {"lock", "AppManageActivity", AppManageActivity.class},
                {"lock", null, MainActivity.class},
                {"desktop", "JCActivity", JCActivity.class},
                {"desktop", "PBActivity", PBActivity.class},
                {"desktop", "Other", MainActivity.class},
        };
        for (Object[] route : routes) {
            Intent launch = new Intent(app, StartupActivity.class).putExtra("from", (String) route[0]).putExtra("to", (String) route[1]);
            ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class, launch).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            String where = route[0] + " -> " + route[1];
            assertEquals(where, ((Class<?>) route[2]).getName(), next.getComponent().getClassName());
            assertTrue(where, controller.get().isFinishing());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theLaunchWaitsWhileThePhoneIsLockedAndGoesOnOnceItIsUnlocked() {
        App app = App.instance;
        returningUser(app);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        shadowOf(keyguard).setKeyguardLocked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void eachLaunchAddsOrRemovesTheLauncherShortcutAsTheServerSays() {
        App app = App.instance;
        returningUser(app);
        String[][] cases = {
                {"1,0,24,1,1", "com.android.launcher.action.INSTALL_SHORTCUT", "true"},
                {"0,0,24,1,1", "com.android.launcher.action.UNINSTALL_SHORTCUT", "false"},
                {"2,0,24,1,1", null, "false"},
        };
        for (String[] c : cases) {
            AdStateStore.setRemoteShortcutState(app, c[0]);
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            int before = sent.size();
            Robolectric.buildActivity(StartupActivity.class).setup().pause().stop().destroy();
            String action = null;
            for (Intent broadcast : sent.subList(before, sent.size())) {
                if (broadcast.getAction() != null && broadcast.getAction().endsWith("_SHORTCUT")) {
                    action = broadcast.getAction();
                }
            }
            assertEquals(c[0], c[1], action);
            assertEquals(c[0], Boolean.valueOf(c[2]), AdStateStore.getUserShortCutState(app));
        }
    }
}
