package com.smart.antivrus.security.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.smart.ads.internal.act.InterstitialActivity;
import com.smart.ads.internal.db.OrmDBHelper;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.service.AdCacheService;
import com.smart.antivrus.security.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The lucky wheel (LotteryActivity): a spin, then the slot 13 interstitial. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @After
    public void tearDown() {
        OrmDBHelper.getHelper().getGgclDao().delTabGgcl();
        OrmDBHelper.forceRelease();
    }

    /** Runs the looper clock on in frame-sized steps. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void aTapSpinsTheDialAndThenShowsTheSlot13Interstitial() throws Exception {
        App app = App.instance;
        // frames follow the looper clock, so the spin takes its real five to six seconds
        ShadowChoreographer.setPaused(true);
        LaunchTest.adRow(13, 1, 4, "wheel-kuklu-int-13");
        ActivityController<LotteryActivity> controller = Robolectric.buildActivity(LotteryActivity.class).setup();
        LotteryActivity wheel = controller.get();
        LaunchTest.awaitAd(13);
        AbstractAd first = AdCacheService.getAdManager().getCachedAd(13);
        View dial = wheel.findViewById(R.id.lottery_dial);
        View bulb = wheel.findViewById(R.id.lottery_bulb);
        idle(1000);
        assertTrue(bulb.getRotation() > 0);

        wheel.findViewById(R.id.lottery_pointer).performClick();
        idle(2000);
        float turned = dial.getRotation();
        assertTrue(turned > 0);
        float bulbStill = bulb.getRotation();
        // a tap while it turns changes nothing; the bulb rests
        wheel.findViewById(R.id.lottery_pointer).performClick();
        idle(1000);
        assertTrue(dial.getRotation() > turned);
        assertEquals(bulbStill, bulb.getRotation(), 0f);
        assertNull(shadowOf(app).getNextStartedActivity());

        idle(3500);
        assertTrue(dial.getRotation() >= 2000);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<InterstitialActivity> ad = Robolectric.buildActivity(InterstitialActivity.class, shown).setup();
        assertEquals("wheel-kuklu-int-13", ((TextView) ad.get().findViewById(R.id.tv_ad_title)).getText().toString());
        ad.get().findViewById(R.id.close).performClick();
        ad.pause().stop().destroy();
        // closed: the bulb turns again and the slot is loaded for the next spin
        idle(1000);
        assertTrue(bulb.getRotation() > bulbStill);
        LaunchTest.awaitAd(13);
        AbstractAd next = AdCacheService.getAdManager().getCachedAd(13);
        assertTrue(next != null && next != first);
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingWhileTheDialTurnsShowsNoAd() throws Exception {
        ShadowChoreographer.setPaused(true);
        LaunchTest.adRow(13, 1, 4, "wheel-kuklu-int-13");
        ActivityController<LotteryActivity> controller = Robolectric.buildActivity(LotteryActivity.class).setup();
        LaunchTest.awaitAd(13);
        controller.get().findViewById(R.id.lottery_pointer).performClick();
        idle(1000);
        controller.get().findViewById(R.id.icon_back).performClick();
        controller.pause().stop().destroy();
        idle(6000);
        assertNull(shadowOf(App.instance).getNextStartedActivity());
    }
}
