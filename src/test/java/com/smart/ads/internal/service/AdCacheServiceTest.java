package com.smart.ads.internal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.act.InterstitialActivity;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.db.DaoGgcl;
import com.smart.ads.internal.db.GgclBean;
import com.smart.ads.internal.db.OrmDBHelper;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.antivrus.security.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AdCacheServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DaoGgcl dao;

    @Before
    public void setUp() {
        dao = OrmDBHelper.getHelper().getGgclDao();
        dao.delTabGgcl();
    }

    @After
    public void tearDown() {
        OrmDBHelper.forceRelease();
    }

    /** A row of the slot's waterfall, as the server's config stores it. */
    private void row(int position, int partner, int style, String tag, int priority) {
        GgclBean bean = new GgclBean(position, partner, style);
        bean.key = position + "_" + partner + "_" + style;
        bean.tag = tag;
        bean.priority = priority;
        dao.insert(bean);
    }

    /** Runs the main looper in steps while the preload thread reads the waterfall. */
    private AbstractAd preload(int slot) throws InterruptedException {
        AdCacheService.preloadAd(slot);
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AbstractAd ad = AdCacheService.getAdManager().getCachedAd(slot);
            if (ad != null) {
                return ad;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void preloadPoolsTheFirstAdOfTheWaterfallThatLoadsAndShowAdDrawsIt() throws Exception {
        // partner 12 has no default unit id, so its key is skipped for the next
        row(1, 12, 3, "", 0);
        row(1, 2, 3, "fb-native-1", 1);
        row(1, 3, 3, "admob-native-1", 2);
        AbstractAd ad = preload(1);
        assertEquals("fb-native-1", ad.getKey().getAdUnitId());

        FrameLayout home = new FrameLayout(app);
        AdCacheService.showAd(1, home);
        assertEquals(1, home.getChildCount());
        // slot 1: the Facebook native layout with a call-to-action button
        assertEquals("fb-native-1", text(home, R.id.nativeAdTitle));
        assertEquals(View.VISIBLE, home.findViewById(R.id.nativeAdCallToAction).getVisibility());

        row(12, 1, 3, "kuklu-native-12", 0);
        preload(12);
        FrameLayout finish = new FrameLayout(app);
        AdCacheService.showAd(12, finish);
        // other slots: a KuKlu ad in the general native layout
        assertEquals("kuklu-native-12", text(finish, R.id.tv_ad_title));
    }

    @Test
    public void aLaunchInterstitialReportsItsCloseThroughTheShowCallback() throws Exception {
        final int[] closed = new int[1];
        AdManager.ShowCallback onClosed = new AdManager.ShowCallback() {
            @Override
            public void onShow() {
                closed[0]++;
            }
        };

        // the Facebook interstitial shows itself and is closed by the user
        row(5, 2, 4, "fb-int-5", 0);
        preload(5);
        assertTrue(AdCacheService.showAdWithListener(5, app, onClosed));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed[0]);

        // self-drawn ones (a Facebook native ad, a KuKlu ad) are served through InterstitialActivity
        Object[][] selfDrawn = {{2, 3, "fb-native-5", R.id.nativeAdTitle}, {1, 4, "kuklu-int-5", R.id.tv_ad_title}};
        for (Object[] key : selfDrawn) {
            dao.delTabGgcl();
            row(5, (Integer) key[0], (Integer) key[1], (String) key[2], 0);
            preload(5);
            assertTrue(AdCacheService.showAdWithListener(5, app, onClosed));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(InterstitialActivity.class.getName(), started.getComponent().getClassName());
            ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class, started).setup();
            View content = screen.get().findViewById(android.R.id.content);
            assertEquals(key[2], text(content, (Integer) key[3]));
            int before = closed[0];
            content.findViewById(R.id.close).performClick();
            screen.pause().stop().destroy();
            assertEquals(before + 1, closed[0]);
        }
    }

    @Test
    public void aSlotReleasedAfterItsAdStillWaitsOutItsRequestInterval() throws Exception {
        final int[] shown = new int[1];
        // as the lucky wheel does: once the ad is closed, the slot is released
        AdManager.ShowCallback releaseOnClose = new AdManager.ShowCallback() {
            @Override
            public void onShow() {
                shown[0]++;
                AdCacheService.releaseAd(13);
            }
        };
        AdStateStore.setAdRequestInterval(app, 13, 2);
        row(13, 2, 4, "fb-int-13", 0);
        for (int spin = 0; spin < 2; spin++) {
            assertNotNull(preload(13));
            AdCacheService.showAdWithListener(13, app, releaseOnClose);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shown[0]);

        // the gate reads the wall clock
        Thread.sleep(2000);
        assertNotNull(preload(13));
        assertTrue(AdCacheService.showAdWithListener(13, app, releaseOnClose));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shown[0]);
    }

    @Test
    public void aDestroyedServiceStopsPolling() {
        ServiceController<AdCacheService> service = Robolectric.buildService(AdCacheService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        // each poll copies the keyguard's security into the preferences
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("does_device_have_security_setup", false));
    }
}
