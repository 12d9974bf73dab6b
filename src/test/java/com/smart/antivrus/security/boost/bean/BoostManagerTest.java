package com.smart.antivrus.security.boost.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;

import com.smart.antivrus.security.common.model.BoostItemHolder;
import com.smart.antivrus.security.common.model.Rank;
import com.smart.antivrus.security.common.model.ScanState;
import com.smart.antivrus.security.common.util.DatabaseManager;
import com.smart.antivrus.security.junk.cache.IgnoreListManager;
import com.smart.antivrus.security.junk.model.JunkScanStart;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = BoostManagerTest.RecordingActivityManager.class)
public class BoostManagerTest {
    /** Records every stopped package; a process's memory is its pid in kB. */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        public static final List<String> killed = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPrivateDirty = pids[i];
            }
            return infos;
        }
    }

    private Application app;
    private final List<ProcessInfo> posted = Collections.synchronizedList(new ArrayList<ProcessInfo>());
    private volatile boolean memoryDone;

    @Subscribe
    public void onBoostItem(BoostItemHolder holder) {
        posted.add(holder.getInfo());
    }

    @Subscribe
    public void onRank(Rank rank) {
        memoryDone |= rank.getValue() == 5;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // singletons a service of an earlier test left behind
        BoostManager.getInstance(app).release();
        IgnoreListManager.getInstance(app).unregisterBus();
        RecordingActivityManager.killed.clear();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        BoostManager.getInstance(app).release();
        IgnoreListManager.getInstance(app).unregisterBus();
    }

    private void install(String packageName, int uid, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = "Label of " + packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void run(String... processNames) {
        List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
        for (int i = 0; i < processNames.length; i++) {
            RunningAppProcessInfo process = new RunningAppProcessInfo(processNames[i], 1000 + i, null);
            processes.add(process);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
    }

    private static void await(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void junkScanGetsOneEntryPerAppAndScanStateStopsIt() throws Exception {
        install("com.example.game", 10100, false);
        install("com.example.chat", 10101, false);
        run("com.example.game", "com.example.chat", "com.example.game:remote");
        BoostManager.getInstance(app).start();

        EventBus.getDefault().post(new JunkScanStart());
        for (int i = 0; i < 500 && !memoryDone; i++) {
            Thread.sleep(10);
        }
        assertTrue(memoryDone);
        assertEquals(2, posted.size());
        ProcessInfo game = posted.get(0);
        assertEquals("com.example.game", game.getPackageName());
        assertEquals("Label of com.example.game", game.getName());
        // both processes of the game: pids 1000 and 1002, in kB
        assertEquals((1000 + 1002) * 1024f, game.getMemory(), 0f);
        assertTrue(game.isSelectable());
        assertEquals(10100, game.getUid());

        // JunkCleaner's ScanState for a checked memory entry: the entry's count as the type
        EventBus.getDefault().post(new ScanState(game.getUid(), 0));
        await(RecordingActivityManager.killed, 1);
        assertEquals(Arrays.asList("com.example.game"), RecordingActivityManager.killed);
    }

    @Test
    public void leavesOutSystemOwnIgnoredWhitelistedAndExcludedApps() throws Exception {
        install("com.example.game", 10100, false);
        install("com.example.system", 1000, true);
        install("com.example.ignored", 10102, false);
        install("com.facebook.katana", 10103, false);
        install("com.facebook.orca", 10104, false);
        install("com.example.sms", 10105, false);
        install("com.android.phone", 10106, false);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // the user ignored one app and took a whitelisted one back
        DatabaseManager.getInstance(app).openDatabase("cougarigoredb").execSQL(
                "insert into userigorelist(pkgname,state) values(?,1),(?,2)",
                new Object[]{"com.example.ignored", "com.facebook.orca"});
        run("com.example.game", "com.example.system", "com.example.ignored", "com.facebook.katana",
                "com.facebook.orca", "com.example.sms", "com.android.phone", app.getPackageName(),
                "com.example.notinstalled");

        List<ProcessInfo> apps = BoostManager.getInstance(app).loadRunningApps();
        HashSet<String> names = new HashSet<String>();
        for (ProcessInfo info : apps) {
            names.add(info.getPackageName());
        }
        assertEquals(new HashSet<String>(Arrays.asList("com.example.game", "com.facebook.orca")), names);

        // a ScanState naming an app that was not listed stops nothing
        BoostManager.getInstance(app).start();
        EventBus.getDefault().post(new ScanState(10102, 0));
        EventBus.getDefault().post(new ScanState(10100, 0));
        await(RecordingActivityManager.killed, 1);
        Thread.sleep(50);
        assertEquals(Arrays.asList("com.example.game"), RecordingActivityManager.killed);
    }
}
