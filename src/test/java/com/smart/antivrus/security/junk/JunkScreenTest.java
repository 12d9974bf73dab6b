package com.smart.antivrus.security.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.SecurityLocalService;
import com.smart.antivrus.security.common.model.Rank;
import com.smart.antivrus.security.junk.model.JunkMergeList;
import com.smart.antivrus.security.junk.model.SizeHolder;
import com.smart.antivrus.security.main.App;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedSystemClock;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The junk clean from its screen: scan, list, clean, count down, finish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JunkScreenTest.RealSleep.class)
public class JunkScreenTest {

    /** The screen's waiting thread sleeps for real instead of racing the looper clock ahead. */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
            }
        }
    }

    private volatile boolean residualsDone;
    private long selectedTotal;

    @Subscribe
    public void onRank(Rank rank) {
        residualsDone |= rank.getValue() == 3;
    }

    @Subscribe
    public void onSize(SizeHolder total) {
        selectedTotal = total.size;
    }

    private File write(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @Test
    public void scanListsTheFindingsAndCleanDeletesThemAndEndsOnTheFinishPage() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.cached";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Cached";
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(info.packageName);
        stats.cacheSize = 4096;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        shadowOf(app.getPackageManager()).addPackage(self, new PackageStats(self.packageName));
        File cache = write("Android/data/com.example.cached/cache/a.tmp", 2000).getParentFile();
        File apk = write("Download/old.apk", 3000);
        File residual = write("Android/data/com.gone.app/files/x.dat", 4000).getParentFile().getParentFile();
        File ad = write(".adcache/z.dat", 5000).getParentFile();
        final android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        clipboard.setText(" copied text ");
        EventBus.getDefault().register(this);

        final SecurityLocalService service = Robolectric.buildService(SecurityLocalService.class).create().get();
        final JCActivity screen = Robolectric.buildActivity(JCActivity.class).setup().get();
        idleUntil(() -> residualsDone);
        // the memory category (boost) may never report: the screen's own time-out ends the scan
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        final View clean = screen.findViewById(R.id.junk_clear_bottom_button);
        idleUntil(() -> clean.getVisibility() == View.VISIBLE);

        long[] sizes = new long[5];
        int entries = 0;
        for (int i = 0; i < 5; i++) {
            sizes[i] = ((JunkMergeList) screen.junkGroups.get(i)).getTotalSize();
            entries += ((JunkMergeList) screen.junkGroups.get(i)).items.size();
        }
        assertEquals("[6096, 3000, 4000, 5000, 11]", java.util.Arrays.toString(sizes));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_junk_scaning).getVisibility());

        // unchecking one drawn entry (the app's external cache) leaves the sum of every other
        // entry, drawn or not, and keeps that cache
        ListView rows = ((StickyListHeadersListView) screen.findViewById(R.id.list)).getWrappedList();
        assertTrue(rows.getChildCount() < entries);
        View cached = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = ((WrapperView) rows.getChildAt(i)).getItem();
            cached = "Cached".equals(((TextView) row.findViewById(R.id.name)).getText().toString()) ? row : cached;
        }
        cached.findViewById(R.id.check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4096 + 3000 + 4000 + 5000 + 11, selectedTotal);

        clean.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cache.exists());
        assertFalse(apk.exists());
        assertFalse(residual.exists());
        assertFalse(ad.exists());
        idleUntil(() -> clipboard.getText().length() == 0);
        Intent cleaning = shadowOf(screen).getNextStartedActivity();
        assertEquals(CleaningJunkActivity.class.getName(), cleaning.getComponent().getClassName());
        assertEquals(selectedTotal >> 10, cleaning.getIntExtra("size", 0));
        assertTrue(screen.isFinishing());

        CleaningJunkActivity countdown = Robolectric.buildActivity(CleaningJunkActivity.class, cleaning).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent finish = shadowOf(countdown).getNextStartedActivity();
        assertEquals(JCFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertNull(shadowOf(countdown).getNextStartedActivity());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aClosedScreenLeavesTheEventBusAndStopsItsWaves() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        shadowOf(app.getPackageManager()).addPackage(self, new PackageStats(self.packageName));
        // closed before it is drawn, while its waves still play (drawing runs them to the end here)
        ActivityController<JCActivity> controller = Robolectric.buildActivity(JCActivity.class).create().start().resume();
        JCActivity screen = controller.get();
        screen.onBackPressed();
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
        assertFalse(screen.waveAnimator.isStarted());
    }
}
