package com.smart.ads.internal.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdLoadListener;
import com.smart.ads.internal.factory.base.AdPlacement;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The Audience Network answers error 1002 when an app asks for ads too often; the shadow makes its
 * native ad answer so. The timer's clock is the looper's (its package is instrumented).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookPauseTest.ShadowTooFrequentNativeAd.class,
        instrumentedPackages = {"com.facebook.ads", "com.smart.ads.internal.renderer"})
public class FacebookPauseTest {

    @Implements(NativeAd.class)
    public static class ShadowTooFrequentNativeAd {
        @RealObject
        private NativeAd real;
        private AdListener listener;

        @Implementation
        protected void setAdListener(AdListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void loadAd() {
            listener.onError(real, new AdError(1002, "Load too frequently"));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final StringBuilder events = new StringBuilder();

    private final AdLoadListener record = new AdLoadListener() {
        @Override
        public void onLoadStarted(AdPlacement placement) {
            events.append("started ");
        }

        @Override
        public void onLoadSucceeded(AdPlacement placement, AbstractAd ad) {
            events.append("loaded ");
        }

        @Override
        public void onLoadFailed(AdPlacement placement, AbstractAd ad, String err) {
            events.append("failed:").append(err).append(' ');
        }
    };

    private static AdKey key(int format, String unitId) {
        AdKey key = new AdKey();
        key.setNetworkType(2);
        key.setAdFormat(format);
        key.setAdUnitId(unitId);
        return key;
    }

    private String load(AdPlacement placement) {
        events.setLength(0);
        placement.load(app, record);
        shadowOf(Looper.getMainLooper()).idle();
        return events.toString().trim();
    }

    @Test
    public void error1002PausesFacebookNativeAndInterstitialLoadsForHalfAnHour() {
        // the looper's clock starts near the epoch; let the device run for a while first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        FbInterstitialLoader interstitial = new FbInterstitialLoader(key(4, "fb-int"));
        FbNativeLoader nativeLoader = new FbNativeLoader(key(3, "fb-native"));
        assertEquals("loaded", load(interstitial));

        assertEquals("failed:1002", load(nativeLoader));
        // paused: the loads only report their start, so a waterfall moves on
        assertEquals("started", load(interstitial));
        assertEquals("started", load(nativeLoader));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals("started", load(interstitial));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("loaded", load(interstitial));
    }
}
