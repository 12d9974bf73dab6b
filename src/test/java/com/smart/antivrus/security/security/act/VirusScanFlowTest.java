package com.smart.antivrus.security.security.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.security.virusengine.ScanEngine;
import com.ralsadex.security.virusengine.VirusEngine;
import com.ralsadex.security.virusengine.core.CloudVerdictService;
import com.ralsadex.security.virusengine.entry.ScanInfo;
import com.ralsadex.security.virusengine.func_interface.IScanListener;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.main.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The virus-scan flow from its start: the scan's risky apps reach the result screen, the pick
 * comes back from the list, and "resolve all" asks the system to uninstall each picked app.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusScanFlowTest {
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final App app = (App) RuntimeEnvironment.getApplication();

    /** A scan screen an earlier test left open would still hear the engine's scans. */
    @Before
    public void dropListenersLeftOpen() {
        VirusEngine.open(app, null).cancelQuickScan();
    }

    @Test
    public void risksReachTheResultThePickComesBackAndResolveAllUninstallsEachPickedApp() throws Exception {
        String[] risky = {"com.example.risky.one", "com.example.risky.two", "com.example.risky.three"};
        for (String pkg : risky) {
            install(app, pkg, pkg.substring(18), EICAR);
        }
        install(app, "com.example.harmless", "Harmless", "just an app");

        // Frames come with the looper's clock, so the screen's endless animations don't run it forever.
        ShadowChoreographer.setPaused(true);
        ActivityController<SecurityScanActivity> scan = Robolectric.buildActivity(SecurityScanActivity.class).setup();
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(SecurityScanResultActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(scan.get().isFinishing());
        scan.pause().stop().destroy();

        SecurityScanResultActivity result = Robolectric.buildActivity(SecurityScanResultActivity.class, next[0]).setup().get();
        assertEquals("3 risky apps", text(result, R.id.risky_title));
        ((View) result.findViewById(R.id.risky_title).getParent().getParent()).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(result).getNextStartedActivityForResult();
        List<ScanInfo> shown = pick.intent.getParcelableArrayListExtra("input_antivirus_list");
        List<String> order = new ArrayList<>();
        for (ScanInfo info : shown) {
            assertEquals(0, info.riskLevel);
            order.add(info.packageName);
        }
        assertTrue(order.containsAll(Arrays.asList(risky)));

        // Every row starts ticked; untick "two" and confirm.
        UninstallListActivity list = Robolectric.buildActivity(UninstallListActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.antivirus_list);
        View row = rows.findViewHolderForAdapterPosition(order.indexOf("com.example.risky.two")).itemView;
        assertEquals("two", text(row, R.id.title));
        row.findViewById(R.id.check).performClick();
        click(list, "OK");
        shadowOf(result).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Risky apps found (selected 2/3)", text(result, R.id.risky_description));

        click(result, "Resolve All");
        List<String> deleted = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult delete = shadowOf(result).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_DELETE, delete.intent.getAction());
            // In this task, so its result waits for the user's answer.
            assertEquals(0, delete.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            assertTrue(SecurityScanResultActivity.uninstalling);
            deleted.add(delete.intent.getData().getSchemeSpecificPart());
            shadowOf(result).receiveResult(delete.intent, Activity.RESULT_OK, null);
        }
        List<String> picked = new ArrayList<>(order);
        picked.remove("com.example.risky.two");
        assertEquals(picked, deleted);
        Intent finish = shadowOf(result).getNextStartedActivity();
        assertEquals(UninstallRiskAppFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("2 risks resolved", finish.getStringExtra("size"));
        UninstallRiskAppFinishActivity page = Robolectric.buildActivity(UninstallRiskAppFinishActivity.class, finish).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("App Risks", text(page, R.id.txtTitle));
        // The finish page offers the other features, not the scan just done.
        assertNotNull(find(page.getWindow().getDecorView(), "Junk Clean"));
        assertNull(find(page.getWindow().getDecorView(), "Security Scan"));
    }

    @Test
    public void aScanEndingAfterTheSweepStillOpensTheResult() throws Exception {
        install(app, "com.example.risky.late", "Late", EICAR);
        Robolectric.setupContentProvider(Bookmarks.class, "browser");
        // The cloud stand-in holds its answer until the sweep has ended.
        final CountDownLatch sweepDone = new CountDownLatch(1);
        CloudVerdictService.setVerdictTable(new HashMap<String, CloudVerdictService.Verdict>() {
            @Override
            public CloudVerdictService.Verdict get(Object hash) {
                try {
                    sweepDone.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        });
        ActivityController<SecurityScanActivity> scan;
        try {
            ShadowChoreographer.setPaused(true);
            scan = Robolectric.buildActivity(SecurityScanActivity.class).setup();
            for (int i = 0; i < 120; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(100 * (app.getPackageManager().getInstalledPackages(0).size() - 1) / app.getPackageManager().getInstalledPackages(0).size(),
                    ((ProgressBar) scan.get().findViewById(R.id.pb_scan)).getProgress());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            sweepDone.countDown();
            CloudVerdictService.setVerdictTable(null);
        }
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        scan.pause().stop().destroy();
        // The bookmarks were read again on each blink cycle; the one bookmark counts once.
        assertEquals(1, next[0].getIntExtra("input_privacy_count", 0));
        SecurityScanResultActivity result = Robolectric.buildActivity(SecurityScanResultActivity.class, next[0]).setup().get();
        assertEquals("1 risky apps", text(result, R.id.risky_title));
    }

    @Test
    public void leavingTheScanScreenStopsItsScanAndAnimationsAndOpensNoResult() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Left within 3 s: the scan never starts, and the blink and the pulses stop with the screen.
        ActivityController<SecurityScanActivity> scan = Robolectric.buildActivity(SecurityScanActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        scan.pause().stop().destroy();
        View blink = scan.get().findViewById(R.id.scan_private);
        View pulse = scan.get().findViewById(R.id.iv_securty_scan_virus);
        float alpha = blink.getAlpha();
        float scale = pulse.getScaleX();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(alpha, blink.getAlpha(), 0f);
            assertEquals(scale, pulse.getScaleX(), 0f);
        }
        assertTrue(ShadowLog.getLogsForTag("SecurityScan").isEmpty());

        // Left after the scan has finished, during the sweep: no result screen opens.
        final boolean[] scanned = new boolean[1];
        ScanEngine.getInstance().addScanListener(new IScanListener() {
            public void onScanStart(int totalNum) {
            }

            public void onScanProgress(int count) {
            }

            public void onScanOneComplete(int fileType, ScanInfo scanInfo) {
            }

            public void onScanFinish(List<ScanInfo> scanInfoList) {
                scanned[0] = true;
            }

            public void onError(String msg) {
            }
        });
        scan = Robolectric.buildActivity(SecurityScanActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // Up to 6 s more, so the 10 s sweep is still running.
        for (int i = 0; i < 120 && !scanned[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(scanned[0]);
        scan.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theResultKeepsSuspiciousAppsAndACancelledPickKeepsTheLastOne() throws Exception {
        ArrayList<ScanInfo> verdicts = new ArrayList<>(Arrays.asList(
                new ScanInfo(1, "com.example.a", "EICAR-Test-File", "test_file", 1, null, null, 0, null),
                new ScanInfo(1, "com.example.b", null, null, 0, null, null, -10001, null),
                new ScanInfo(1, "com.example.c", "Adware", "ads", 1, null, null, 2, null)));
        Intent intent = new Intent().putParcelableArrayListExtra("input_antivirus_list", verdicts);
        SecurityScanResultActivity result = Robolectric.buildActivity(SecurityScanResultActivity.class, intent).setup().get();
        assertEquals("2 risky apps", text(result, R.id.risky_title));

        // Untick "a" and confirm; reopened, the list shows that pick, and a cancel keeps it.
        result.onClickVirus(null);
        ShadowActivity.IntentForResult pick = shadowOf(result).getNextStartedActivityForResult();
        UninstallListActivity list = Robolectric.buildActivity(UninstallListActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View first = ((RecyclerView) list.findViewById(R.id.antivirus_list)).findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.check).performClick();
        click(list, "OK");
        shadowOf(result).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        result.onClickVirus(null);
        pick = shadowOf(result).getNextStartedActivityForResult();
        list = Robolectric.buildActivity(UninstallListActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.antivirus_list);
        assertFalse(((CheckBox) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check)).isChecked());
        assertTrue(((CheckBox) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check)).isChecked());
        click(list, "Cancel");
        shadowOf(result).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        click(result, "Resolve All");
        ShadowActivity.IntentForResult delete = shadowOf(result).getNextStartedActivityForResult();
        assertEquals("com.example.c", delete.intent.getData().getSchemeSpecificPart());
        shadowOf(result).receiveResult(delete.intent, Activity.RESULT_CANCELED, null);
        assertEquals(UninstallRiskAppFinishActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** An installed package whose APK file holds content; a fresh install time keeps earlier cached verdicts out. */
    public static File install(Context ctx, String pkg, String label, String content) throws Exception {
        File apk = new File(ctx.getFilesDir(), pkg + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(content.getBytes(StandardCharsets.US_ASCII));
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.lastUpdateTime = System.nanoTime();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(ctx.getPackageManager()).installPackage(info);
        return apk;
    }

    /** Runs the main looper in 100 ms steps while the engine's threads work, for at most about 60 s of looper time. */
    public static void await(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        for (int i = 0; i < 600 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            ok = done.call();
        }
        assertTrue(ok);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing the text, as a user would. */
    static void click(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        assertNotNull(label, view);
        view.performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The browser's bookmarks: one URL. */
    public static class Bookmarks extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"url"});
            cursor.addRow(new Object[]{"https://example.com/"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
