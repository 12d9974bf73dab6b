package com.ralsadex.security.virusengine.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ralsadex.security.engine.ScanRequest;
import com.ralsadex.security.virusengine.CacheManager;
import com.ralsadex.security.virusengine.DefaultScanMessage;
import com.ralsadex.security.virusengine.ScanCallbackQueue;
import com.ralsadex.security.virusengine.ScanResultDispatcher;
import com.ralsadex.security.virusengine.cache.CacheEntries.CacheEntry;
import com.ralsadex.security.virusengine.cache.database.impl.DatabaseCacheStore;
import com.ralsadex.security.virusengine.cache.memory.impl.MemoryCacheStore;
import com.ralsadex.security.virusengine.core.CloudVerdictService;
import com.ralsadex.security.virusengine.core.VirusDbManager;
import com.ralsadex.security.virusengine.entry.ScanInfo;
import com.ralsadex.security.virusengine.entry.ScanTask;
import com.ralsadex.security.virusengine.func_interface.IScanListener;
import com.smart.antivrus.security.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The verdict rules, through the engine's parts without its threads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanSessionTest {
    static final String EICAR_SHA256 = "275a021bbfb6489e54d471899f7db9d1663fc695ec2fe2a2c4538aabf651fd0f";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Map<String, ScanInfo> verdicts = new HashMap<>();
    private CacheManager cache;
    private ScanResultDispatcher dispatcher;
    private DefaultScanMessage scanMessage;
    private ScanSession session;

    @Before
    public void setUp() throws Exception {
        VirusDbManager.getInstance().init(ctx, null);
        cache = new CacheManager(new MemoryCacheStore(), new DatabaseCacheStore(ctx));
        dispatcher = new ScanResultDispatcher(new ScanCallbackQueue());
        scanMessage = new DefaultScanMessage();
        scanMessage.setThisScanTime(System.currentTimeMillis());
        session = new ScanSession(ctx, cache, dispatcher, scanMessage);
        dispatcher.addScanListener(new IScanListener() {
            public void onScanStart(int totalNum) {
            }

            public void onScanProgress(int scanned) {
            }

            public void onScanOneComplete(int fileType, ScanInfo scanInfo) {
                verdicts.put(scanInfo.packageName, scanInfo);
            }

            public void onScanFinish(List<ScanInfo> scanInfoList) {
            }

            public void onError(String msg) {
            }
        });
    }

    @After
    public void tearDown() {
        CloudVerdictService.setVerdictTable(null);
    }

    @Test
    public void theCloudVerdictWinsAndEachCategoryMaps() {
        Map<String, CloudVerdictService.Verdict> table = new HashMap<>();
        table.put(EICAR_SHA256, new CloudVerdictService.Verdict(0, null, null, null, 3600));
        table.put(hash('1'), new CloudVerdictService.Verdict(1, "Android/Trojan.Fake", "privacy,sms_fee", "Trojan", 3600));
        table.put(hash('2'), new CloudVerdictService.Verdict(2, null, null, null, 3600));
        CloudVerdictService.setVerdictTable(table);

        scan(task("eicar", EICAR_SHA256), task("infected", hash('1')), task("unknown", hash('2')));

        assertEquals(-10001, verdicts.get("eicar").riskLevel);
        assertEquals(-10001, verdicts.get("unknown").riskLevel);
        ScanInfo infected = verdicts.get("infected");
        assertEquals(0, infected.riskLevel);
        assertEquals("Android/Trojan.Fake", infected.virusName);
        assertEquals(ctx.getString(R.string.virus_type_trojan), infected.virusTypeName);
        assertEquals(ctx.getString(R.string.virus_desc_privacy) + "\n" + ctx.getString(R.string.virus_desc_sms_fee), infected.virusDescription);
        assertEquals(0, cache.get("infected").l);
    }

    @Test
    public void theLocalEngineDecidesWhereTheCloudFailsOrHasNoVerdict() {
        scan(task("offline", EICAR_SHA256), task("clean", hash('3')));
        assertEquals(0, verdicts.get("offline").riskLevel);
        assertEquals("EICAR-Test-File", verdicts.get("offline").virusName);
        assertEquals(ctx.getString(R.string.virus_desc_test_file), verdicts.get("offline").virusDescription);
        assertEquals(-10001, verdicts.get("clean").riskLevel);

        CloudVerdictService.setVerdictTable(new HashMap<String, CloudVerdictService.Verdict>());
        scan(task("online", EICAR_SHA256));
        assertEquals(0, verdicts.get("online").riskLevel);
        // The cloud's CacheTime (3600 s) still sets how long the local verdict is cached.
        assertEquals(String.valueOf(3600 * 1000L), cache.get("online").s);
    }

    @Test
    public void expiredCloudAnswersAndCacheEntriesAreNotUsed() {
        ConcurrentHashMap<String, ScanTask> map = new ConcurrentHashMap<>();
        ScanTask task = task("pkg", hash('4'));
        map.put(task.packageName, task);
        ScanRequest request = new ScanRequest("pkg", hash('4'));
        long now = System.currentTimeMillis() / 1000;
        request.cloudResponse = "{\"CacheTime\":3600,\"McAfee\":{\"UpdateDateTime\":" + (now - 7200) + ",\"Result\":{\"Category\":1}}}";
        assertFalse(CacheEntryHelper.handleCloudResponse(ctx, dispatcher, cache, scanMessage, task, map, new ArrayList<CacheEntry>(), request));
        assertEquals(3600 * 1000L, task.cacheTime);

        CacheEntry live = entry(System.currentTimeMillis() - 1000, 60 * 1000);
        CacheEntry dead = entry(System.currentTimeMillis() - 2 * 3600 * 1000, 3600 * 1000);
        cache.put("live", live);
        cache.put("dead", dead);
        CacheManager reopened = new CacheManager(new MemoryCacheStore(), new DatabaseCacheStore(ctx));
        assertNotNull(reopened.get("live"));
        assertNull(reopened.get("dead"));
        assertNull(cache.get("dead"));

        // A cached verdict answers only the same version of the app.
        ScanTask same = task("live", null);
        assertTrue(session.answerFromCache(same, live, map));
        ScanTask updated = task("live", null);
        updated.lastUpdateTime = "2";
        assertFalse(session.answerFromCache(updated, live, map));
    }

    private void scan(ScanTask... tasks) {
        ConcurrentHashMap<String, ScanTask> map = new ConcurrentHashMap<>();
        List<ScanTask> batch = new ArrayList<>();
        for (ScanTask task : tasks) {
            map.put(task.packageName, task);
            batch.add(task);
        }
        dispatcher.postScanInfo(0, batch);
        session.query(batch, map);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isEmpty());
    }

    private static ScanTask task(String pkg, String sha256) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.lastUpdateTime = 1;
        info.applicationInfo = new ApplicationInfo();
        ScanTask task = new ScanTask(info, 0);
        task.sha256 = sha256;
        return task;
    }

    private static CacheEntry entry(long scanTime, long lifetime) {
        CacheEntry entry = new CacheEntry();
        entry.i = 2;
        entry.d = "1";
        entry.p = "1";
        entry.l = -10001;
        entry.f = String.valueOf(scanTime);
        entry.s = String.valueOf(lifetime);
        return entry;
    }

    private static String hash(char c) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            hex.append(c);
        }
        return hex.toString();
    }
}
