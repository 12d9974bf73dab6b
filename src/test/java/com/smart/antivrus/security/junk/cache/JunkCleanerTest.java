package com.smart.antivrus.security.junk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.smart.antivrus.security.common.SecurityLocalService;
import com.smart.antivrus.security.common.model.Rank;
import com.smart.antivrus.security.junk.model.BaseJunk;
import com.smart.antivrus.security.junk.model.ClipboardScanStart;
import com.smart.antivrus.security.junk.model.JunkGroupsPing;
import com.smart.antivrus.security.junk.model.JunkGroupsReady;
import com.smart.antivrus.security.junk.model.JunkItem;
import com.smart.antivrus.security.junk.model.JunkItemsPing;
import com.smart.antivrus.security.junk.model.JunkItemsReady;
import com.smart.antivrus.security.junk.model.JunkMergeList;
import com.smart.antivrus.security.junk.model.JunkNode;
import com.smart.antivrus.security.junk.model.JunkRef;
import com.smart.antivrus.security.junk.model.JunkStats;
import com.smart.antivrus.security.junk.model.NameList;
import com.smart.antivrus.security.junk.model.PageList;
import com.smart.antivrus.security.main.App;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The service side of a clean: one JunkRef per checked entry, as the junk screen posts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JunkCleanerTest.BareApp.class)
public class JunkCleanerTest {
    /** The application JunkCleaner reads its preferences from, without the start-up work. */
    public static class BareApp extends App {
        @Override
        public void onCreate() {
        }
    }

    private final List<Object> answers = new ArrayList<Object>();
    private JunkCleaner cleaner;

    @Subscribe
    public void onAnswer(JunkItemsReady loaded) {
        answers.add("items loaded");
    }

    @Subscribe
    public void onAnswer(JunkGroupsReady loaded) {
        answers.add("groups loaded");
    }

    @Subscribe
    public void onAnswer(Rank rank) {
        answers.add(rank.getValue());
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(cleaner);
        // the process-wide cleaner belongs to this test's service; a later test's service gets its own
        java.lang.reflect.Field instance = JunkCleaner.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private File write(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[10]);
        out.close();
        return file;
    }

    private static JunkItem item(int type, File file, String label) {
        return new JunkItem(type, null, 10, file.getName(), 0, true, file.getPath(), label, file.getPath(), null);
    }

    private static JunkNode node(JunkItem item) {
        JunkNode node = new JunkNode();
        node.setPayload(item);
        return node;
    }

    private static void clean(BaseJunk junk) {
        JunkRef ref = new JunkRef();
        ref.setIndex(1);
        ref.setJunk(junk);
        EventBus.getDefault().post(ref);
    }

    @Test
    public void cleaningDeletesTheCheckedEntriesOfEachCategoryAndTheScanHandshakesAreAnswered() throws Exception {
        SecurityLocalService service = Robolectric.buildService(SecurityLocalService.class).get();
        cleaner = JunkCleaner.getInstance(service);
        EventBus.getDefault().register(this);
        File apk = write("Download/old.apk");
        File uncheckedApk = write("Download/other.apk");
        File cache = write("Android/data/com.example.cached/cache/a.tmp").getParentFile();
        File cacheKeep = write("Android/data/com.example.cached/files/keep.dat");
        File residual = write("Android/data/com.gone.app/files/x.dat").getParentFile().getParentFile();
        File residual2 = write("Android/obb/com.gone.app/y.obb").getParentFile();
        File ad = write(".adcache/z.dat").getParentFile();

        // grouped as the junk screen's handler groups them
        JunkMergeList cacheGroup = new JunkMergeList();
        cacheGroup.setPayload(new JunkStats());
        PageList cachePages = new PageList();
        cachePages.setPayload(item(2, cache, "Cached"));
        cacheGroup.addGroup(cachePages);
        PageList systemCache = new PageList();
        JunkItem system = new JunkItem(2, null, 10, "System cache", 0, true, "", "System cache", null, null);
        system.category = 1;
        systemCache.addPage(new com.smart.antivrus.security.junk.model.JunkFile());
        systemCache.setPayload(system);
        JunkMergeList residualGroup = new JunkMergeList();
        residualGroup.setPayload(new JunkStats());
        for (File dir : new File[]{residual, residual2}) {
            NameList names = new NameList();
            names.setPayload(item(5, dir, "com.gone.app"));
            names.getNames().add(dir.getPath());
            residualGroup.add(names);
        }
        JunkItem clipboard = new JunkItem(4, null, 5, "Clipboard", 2, true, "", "Clipboard", null, null);

        clean(node(item(1, apk, "old.apk")));
        clean(cacheGroup.getItems().get(0));
        clean(systemCache);
        clean(residualGroup.getItems().get(0));
        clean(node(item(10, ad, "Ad cache")));
        clean(node(clipboard));

        assertFalse(apk.exists());
        assertTrue(uncheckedApk.exists());
        assertFalse(cache.exists());
        assertTrue(cacheKeep.exists());
        assertEquals(1, residualGroup.getItems().size());
        assertFalse(residual.exists());
        assertFalse(residual2.exists());
        assertFalse(ad.exists());

        EventBus.getDefault().post(new JunkGroupsPing());
        EventBus.getDefault().post(new JunkItemsPing());
        EventBus.getDefault().post(new ClipboardScanStart());
        assertEquals("[groups loaded, items loaded, 1]", answers.toString());
    }
}
