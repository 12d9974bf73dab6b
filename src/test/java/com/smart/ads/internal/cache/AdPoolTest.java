package com.smart.ads.internal.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.providers.FacebookInterstitialAd;
import com.smart.ads.internal.factory.providers.FacebookNativeAd;
import com.smart.ads.internal.factory.providers.MopubInterstitialAd;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPoolTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AdKey key = new AdKey();

    private AbstractAd ad(long weight, long loadTime) {
        FacebookNativeAd ad = new FacebookNativeAd(key);
        ad.setAd(new NativeAd(app, "pool"));
        ad.setWeight(weight);
        ad.setLoadTime(loadTime);
        return ad;
    }

    @Test
    public void aKeyKeepsThreeAdsAndUnshownOnesOutliveShownOnesButNotTheirHour() {
        key.setNetworkType(2);
        key.setAdFormat(3);
        key.setAdUnitId("pool");
        long now = System.currentTimeMillis();
        AdPool pool = new AdPool();
        AbstractAd fresh = ad(0, now);
        AbstractAd shownFirst = ad(100, now);
        AbstractAd shownLater = ad(200, now);
        AbstractAd shownLast = ad(300, now);
        AbstractAd freshToo = ad(0, now);
        for (AbstractAd ad : Arrays.asList(fresh, shownFirst, shownLater, shownLast, freshToo)) {
            pool.addAd(ad);
        }
        // over three, the earliest shown go first; unshown ads (weight 0) stay
        assertEquals(Arrays.asList(fresh, freshToo, shownLast), pool.getAds(key));

        // a Facebook ad expires an hour after it loaded
        pool.addAd(ad(0, now - 61 * 60 * 1000L));
        assertEquals(Arrays.asList(fresh, freshToo, shownLast), pool.getAds(key));
    }

    @Test
    public void anInterstitialLeavingThePoolIsDestroyedAndNoLongerShows() {
        InterstitialAd facebook = new InterstitialAd(app, "fb-int");
        facebook.loadAd();
        MoPubInterstitial mopub = new MoPubInterstitial(app, "mopub-int");
        mopub.load();
        shadowOf(Looper.getMainLooper()).idle();
        AbstractAd[] ads = {new FacebookInterstitialAd(key), new MopubInterstitialAd(key)};
        ads[0].setAd(facebook);
        ads[1].setAd(mopub);
        AdPool pool = new AdPool();
        for (AbstractAd ad : ads) {
            pool.addAd(ad);
            pool.removeAd(ad);
        }
        assertFalse(facebook.show());
        assertFalse(mopub.show());
    }
}
