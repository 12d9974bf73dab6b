package com.smart.antivrus.security.junk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;

import com.smart.antivrus.security.common.bean.FileScanInfo;
import com.smart.antivrus.security.common.model.JunkItemHolder;
import com.smart.antivrus.security.common.model.Rank;
import com.smart.antivrus.security.common.util.AppCacheLoader;
import com.smart.antivrus.security.common.util.CleanerHelper;
import com.smart.antivrus.security.common.util.DatabaseManager;
import com.smart.antivrus.security.junk.model.JunkItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanTaskTest {
    private Application app;
    private String root;
    private final List<JunkItem> found = Collections.synchronizedList(new ArrayList<JunkItem>());
    private final List<Integer> ranks = Collections.synchronizedList(new ArrayList<Integer>());
    private ScanTask cancelOnFirst;

    @Subscribe
    public void onFound(JunkItemHolder holder) {
        found.add(holder.getItem());
        if (cancelOnFirst != null) {
            cancelOnFirst.cancel();
        }
    }

    @Subscribe
    public void onRank(Rank rank) {
        ranks.add(rank.getValue());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = new AppCacheLoader(app).getRoots().get(0);
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        shadowOf(app.getPackageManager()).addPackage(self, new PackageStats(self.packageName));
        install("com.example.cached", "Cached", 4096);
        write("Android/data/com.example.cached/cache/a.tmp", 100);
        write("Download/old.apk", 50);
        write("Android/data/com.gone.app/files/x.dat", 30);
        write("tencent/MicroMsg/y.dat", 20);
        write(".adcache/z.dat", 10);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private void install(String pkg, String label, long cache) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cache;
        stats.externalCacheSize = cache / 4;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    private void write(String path, int size) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    private ScanTask scan(Set ignored, Set whitelist) {
        ScanTask task = new ScanTask(app, new AppCacheLoader(app).getJunkList(), ignored, new HashSet(), whitelist,
                new AppCacheLoader(app).loadAll(), 8, CleanerHelper.getInstance().getType());
        return task;
    }

    /** Runs the task, answering the size requests on the main looper, until it ends. */
    private void run(ScanTask task) throws Exception {
        task.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (task.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            task.join(10);
        }
        assertTrue("scan ended", !task.isAlive());
    }

    private JunkItem find(int type, String path) {
        for (JunkItem item : new ArrayList<JunkItem>(found)) {
            if (item.type == type && (path == null ? item.absPath == null : path.equals(item.absPath))) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void scanPostsEachFindingInItsCategoryAndEveryRank() throws Exception {
        run(scan(new HashSet(), new HashSet()));

        JunkItem system = find(2, null);
        assertEquals(1, system.category);
        assertEquals(4096 + 1024, system.size);
        assertEquals(1, system.details.size());
        assertEquals("com.example.cached", ((FileScanInfo) system.details.get(0)).summary);
        assertEquals("Cached", find(2, root + "/Android/data/com.example.cached/cache").label);
        assertEquals(50, find(1, root + "/Download/old.apk").size);
        assertEquals(30, find(5, root + "/Android/data/com.gone.app").size);
        assertEquals("WeChat", find(5, root + "/tencent/MicroMsg").label);
        assertEquals(2, find(10, root + "/.adcache").priority);
        assertEquals(6, found.size());
        assertEquals(java.util.Arrays.asList(4, 2, 3), ranks);
    }

    @Test
    public void ignoreListWhitelistAndInstalledOwnersKeepFilesOut() throws Exception {
        for (String pkg : new String[]{"com.example.cached", "com.gone.app"}) {
            DatabaseManager.getInstance(app).openDatabase("cougarigoredb")
                    .execSQL("insert into userigorelist(pkgname,state) values(?,1)", new Object[]{pkg});
        }
        CleanerHelper helper = new CleanerHelper();
        helper.loadIgnoreList(app);
        install("org.telegram.messenger", "Telegram", 0);
        write("Telegram/t.dat", 40);
        Set<String> whitelist = new HashSet<String>();
        whitelist.add(root + "/Download");
        whitelist.add(root + "/.adcache");

        run(scan(helper.getPackages(), whitelist));

        assertEquals(1, found.size());
        assertEquals("WeChat", found.get(0).label);
        assertEquals(java.util.Arrays.asList(4, 2, 3), ranks);
    }

    @Test
    public void cancelStopsTheScan() throws Exception {
        cancelOnFirst = scan(new HashSet(), new HashSet());
        run(cancelOnFirst);

        assertEquals(1, found.size());
        assertTrue(ranks.isEmpty());
    }
}
