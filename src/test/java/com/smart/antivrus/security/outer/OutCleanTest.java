package com.smart.antivrus.security.outer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ralsadex.security.virusengine.core.CloudVerdictService;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.boost.bean.BoostManagerTest;
import com.smart.antivrus.security.common.SecuritySupportService;
import com.smart.antivrus.security.common.bean.FileScanInfo;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.main.App;
import com.smart.antivrus.security.main.StartupActivity;
import com.smart.antivrus.security.security.act.SecurityScanResultActivity;
import com.smart.antivrus.security.security.act.VirusScanFlowTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installs and removals as the system broadcasts them: the receiver checks the new app and opens
 * the dialog naming it; "clean" ends on the finish page.
 */
@RunWith(RobolectricTestRunner.class)
public class OutCleanTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private BroadcastReceiver receiver;

    @After
    public void tearDown() {
        CloudVerdictService.setVerdictTable(null);
    }

    @Test
    public void aNewAppIsCheckedAndNamedItsRemovalTooAndCleanEndsOnTheFinishPage() throws Exception {
        // The cloud stand-in notes each APK hash the engine asks about.
        final List<String> asked = new CopyOnWriteArrayList<>();
        CloudVerdictService.setVerdictTable(new HashMap<String, CloudVerdictService.Verdict>() {
            @Override
            public CloudVerdictService.Verdict get(Object hash) {
                asked.add((String) hash);
                return null;
            }
        });
        String pkg = "com.example.notes";
        VirusScanFlowTest.install(app, pkg, "Notes", VirusScanFlowTest.EICAR);
        Uri data = Uri.parse("package:" + pkg);

        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, data));
        Intent dialog = nextActivity();
        assertTrue(startedServices().contains(SecuritySupportService.class.getName()));
        assertEquals(OutCleanActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("1", dialog.getStringExtra("isInstall"));
        assertEquals("Notes", dialog.getStringExtra("appName"));
        assertEquals("Notes", DeviceUtils.getAppLabel(app, pkg));
        final String eicarHash = sha256(VirusScanFlowTest.EICAR);
        VirusScanFlowTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asked.contains(eicarHash);
            }
        });

        // Gone from the package manager, the app is named by the label kept at install.
        shadowOf(app.getPackageManager()).deletePackage(pkg);
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, data));
        Intent removed = nextActivity();
        assertEquals("0", removed.getStringExtra("isInstall"));
        assertEquals("Notes", removed.getStringExtra("appName"));

        Robolectric.buildActivity(OutCleanActivity.class, dialog).setup();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("The app Notes was just installed. Clean up now?", ((TextView) shown.findViewById(R.id.tv_below)).getText().toString());
        shown.findViewById(R.id.tv_clean).performClick();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), start.getComponent().getClassName());

        // The start screen (consent given earlier) forwards to the finish page.
        DeviceUtils.setPrivacyAgreed(app, true);
        DeviceUtils.putPreference(app, "config", "is_new_user", false);
        Robolectric.buildActivity(StartupActivity.class, start).setup();
        Intent finish = nextActivity();
        assertEquals(OutCleanFinishActivity.class.getName(), finish.getComponent().getClassName());
        OutCleanFinishActivity page = Robolectric.buildActivity(OutCleanFinishActivity.class, finish).setup().get();
        assertEquals("Clean Up", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void aRemovalNeverSeenIsNamedByPackageAndThisAppOrTheRiskFlowsUninstallsOpenNothing() throws Exception {
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old")));
        Intent removed = nextActivity();
        OutCleanActivity screen = Robolectric.buildActivity(OutCleanActivity.class, removed).setup().get();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("The app com.example.old was just uninstalled. Clean leftovers now?", ((TextView) shown.findViewById(R.id.tv_below)).getText().toString());
        shown.findViewById(R.id.tv_cancle).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        startedServices();
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        SecurityScanResultActivity.uninstalling = true;
        try {
            deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.risky")));
        } finally {
            SecurityScanResultActivity.uninstalling = false;
        }
        assertEquals(Arrays.asList(SecuritySupportService.class.getName(), SecuritySupportService.class.getName()), startedServices());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(shadows = BoostManagerTest.RecordingActivityManager.class)
    public void cleanByTheActivityManagerStopsEachRunningInstalledApp() throws Exception {
        BoostManagerTest.RecordingActivityManager.killed.clear();
        VirusScanFlowTest.install(app, "com.example.music", "Music", "an app");
        ActivityManager.RunningAppProcessInfo music = new ActivityManager.RunningAppProcessInfo("com.example.music", 4242, null);
        ActivityManager.RunningAppProcessInfo daemon = new ActivityManager.RunningAppProcessInfo("vendor.daemon", 77, null);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(music, daemon));
        Intent intent = new Intent().putExtra("isInstall", "1").putExtra("appName", "Music").putExtra("packageName", "com.example.music");
        OutCleanActivity screen = Robolectric.buildActivity(OutCleanActivity.class, intent).setup().get();

        List<FileScanInfo> running = screen.getRunningProcesses();
        assertEquals(1, running.size());
        assertEquals("Music", running.get(0).getName());
        // pid 4242: 4242 kB private dirty
        assertEquals("4.34 MB", screen.killProcesses(running));
        assertEquals(Arrays.asList("com.example.music"), BoostManagerTest.RecordingActivityManager.killed);
        assertTrue(running.isEmpty());
    }

    /**
     * As the system delivers a package broadcast: to a new instance of each receiver the manifest
     * names for it (Robolectric's own delivery leaves out the filters' data scheme). The instance
     * is kept while its dialog is pending.
     */
    private void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        receiver.onReceive(app, intent);
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(started.getComponent() == null ? started.getAction() : started.getComponent().getClassName());
        }
        return names;
    }

    private Intent nextActivity() throws Exception {
        final Intent[] next = new Intent[1];
        VirusScanFlowTest.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    private static String sha256(String content) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.US_ASCII))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
