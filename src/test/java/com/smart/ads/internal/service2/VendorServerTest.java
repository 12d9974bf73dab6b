package com.smart.ads.internal.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.ads.internal.db.DaoGgcl;
import com.smart.ads.internal.db.GgclBean;
import com.smart.ads.internal.db.OrmDBHelper;
import com.smart.ads.internal.service.AdCacheService;
import com.vendor.server.VendorServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The vendor's server is replaced by VendorServer on 127.0.0.1; vendor.host points the ad layer's
 * requests at it.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorServerTest {

    private static final String CONFIG = "{\"lte\":1,\"lst\":2,\"let\":12,\"ulk\":1,\"ulke\":6,\"intesc\":1,\"cac\":2,"
            + "\"it\":[{\"po\":3,\"ti\":60,\"cz\":2}],"
            + "\"cl\":[{\"ai\":\"cfg-fb-3\",\"po\":3,\"ty\":3,\"pa\":2,\"pr\":0},"
            + "{\"ai\":\"cfg-adx-3\",\"po\":3,\"ty\":1,\"pa\":11,\"pr\":1},"
            + "{\"ai\":\"cfg-fb3-1\",\"po\":1,\"ty\":3,\"pa\":12,\"pr\":0},"
            + "{\"ai\":\"cfg-fb-11\",\"po\":11,\"ty\":3,\"pa\":2,\"pr\":0}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        // the installed app's signing certificate, whose MD5 keys the config
        Signature signature = new Signature("0123456789abcdef0123456789abcdef");
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {signature};
        server = new VendorServer(CONFIG, ServerApi.md5(signature.toCharsString()),
                Collections.singletonMap("127.0.0.1", "FR"));
        System.setProperty("vendor.host", server.start(0));
    }

    @After
    public void tearDown() {
        System.clearProperty("vendor.host");
        server.stop();
        OrmDBHelper.forceRelease();
    }

    /** Runs the main looper in steps until done answers true. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static List<String> tags(DaoGgcl dao, int position) {
        List<String> tags = new ArrayList<>();
        for (GgclBean bean : dao.getGgclListByPriority(position)) {
            tags.add(bean.tag);
        }
        return tags;
    }

    @Test
    public void theStatsArePostedAndTheAnsweredConfigLands() throws Exception {
        InfoReporter.getInstance(app, "App").reportInfo();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdStateStore.getRemoteCacheState(app) == 2;
            }
        });
        assertEquals(1, server.reports().size());
        assertEquals(app.getPackageName(), new JSONObject(server.reports().get(0)).getString("apn"));

        assertEquals("1,2,12,1,1", AdStateStore.getRemoteLockState(app));
        assertEquals("1,0,6,1,1", AdStateStore.getRemoteUnlockState(app));
        assertTrue(AdStateStore.isRemoteInterstitialEnabled(app));
        assertEquals(60L, AdStateStore.getAdRequestInterval(app, 3));
        assertEquals(2, AdStateStore.getAdClickZone(app, 3));

        DaoGgcl dao = OrmDBHelper.getHelper().getGgclDao();
        assertEquals(java.util.Arrays.asList("cfg-fb-3", "cfg-adx-3"), tags(dao, 3));
        // one row per (position, partner, style): 1/12/3 and 11/2/3 are two rows
        assertEquals(Collections.singletonList("cfg-fb3-1"), tags(dao, 1));
        assertEquals(Collections.singletonList("cfg-fb-11"), tags(dao, 11));

        // the next preload of slot 3 follows the config's waterfall
        AdCacheService.preloadAd(3);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdCacheService.getAdManager().getCachedAd(3) != null;
            }
        });
        assertEquals("cfg-fb-3", AdCacheService.getAdManager().getCachedAd(3).getKey().getAdUnitId());
    }

    @Test
    public void theLocationComesFromTheCallersCountry() throws Exception {
        LocationFetcher.getInstance(app).fetchLocation();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "FR".equals(new LocationInfoBean(app).readCountry());
            }
        });
        assertEquals("FR", new LocationInfoBean(app).getCountry());
    }
}
