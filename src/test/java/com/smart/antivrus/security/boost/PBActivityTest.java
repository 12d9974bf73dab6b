package com.smart.antivrus.security.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.smart.ads.external.config.AdSdkInitializer;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.boost.bean.BoostManager;
import com.smart.antivrus.security.boost.bean.BoostManagerTest;
import com.smart.antivrus.security.common.QuickFinishActivity;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.junk.ass.MyAcceService;
import com.smart.antivrus.security.junk.ass.MyAcceServiceTest;
import com.smart.antivrus.security.junk.cache.IgnoreListManager;
import com.smart.antivrus.security.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone boost from its screen: list, boost by either route, finish page, back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(
        shadows = {BoostManagerTest.RecordingActivityManager.class, MyAcceServiceTest.WindowNode.class})
public class PBActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // singletons a service of an earlier test left behind
        BoostManager.getInstance(app).release();
        IgnoreListManager.getInstance(app).unregisterBus();
        AdSdkInitializer.init(app);
        DeviceUtils.init(app);
        BoostManagerTest.RecordingActivityManager.killed.clear();
        MyAcceService.serviceEnabled = false;
        install("com.example.game", 10100);
        install("com.example.chat", 10101);
        List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
        processes.add(new RunningAppProcessInfo("com.example.game", 1000, null));
        processes.add(new RunningAppProcessInfo("com.example.chat", 1001, null));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    @After
    public void tearDown() {
        BoostManager.getInstance(app).release();
        IgnoreListManager.getInstance(app).unregisterBus();
    }

    private void install(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void accessibilityOn() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MyAcceService.class).flattenToShortString());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the screen and waits, in bounded steps, for its list of running apps. */
    private PBActivity open(String from) throws InterruptedException {
        Intent intent = new Intent(app, PBActivity.class);
        intent.putExtra("from", from);
        PBActivity activity = Robolectric.buildActivity(PBActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && !activity.findViewById(R.id.btn_boost).isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.findViewById(R.id.btn_boost).isEnabled());
        return activity;
    }

    private static void assertFinishPage(Activity activity, Intent next) {
        assertEquals(QuickFinishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PBActivity", next.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boostWithoutAccessibilityKillsEachAppAndOpensTheFinishPage() throws Exception {
        PBActivity activity = open(null);
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_boost)).getAdapter().getCount());

        activity.findViewById(R.id.btn_boost).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult ask = shadow.getNextStartedActivityForResult();
        assertEquals(AccessibilityDialog.class.getName(), ask.intent.getComponent().getClassName());
        // the user comes back without turning the service on
        shadow.receiveResult(ask.intent, Activity.RESULT_OK, null);

        assertEquals(Arrays.asList("com.example.game", "com.example.chat"), BoostManagerTest.RecordingActivityManager.killed);
        assertFinishPage(activity, shadow.getNextStartedActivity());
    }

    @Test
    public void boostWithAccessibilityForceStopsEachAppOnItsDetailsPage() throws Exception {
        accessibilityOn();
        MyAcceService service = Robolectric.buildService(MyAcceService.class).create().get();
        PBActivity activity = open("toolbar");
        // the service answers the screen's ping a second later
        idle(1000);

        activity.findViewById(R.id.btn_boost).performClick();
        idle(0);
        assertTrue(MyAcceService.serviceEnabled);
        ShadowActivity shadow = shadowOf(activity);
        Intent page = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:com.example.game", page.getDataString());

        AccessibilityNodeInfo forceStop = MyAcceServiceTest.button("com.android.settings:id/force_stop_button", "Force stop", true);
        service.onAccessibilityEvent(MyAcceServiceTest.detailsPage(forceStop));
        assertEquals(1, MyAcceServiceTest.clicks(forceStop).size());
        assertNull(shadow.getNextStartedActivity());
        // stopped: the button greys out, the service reports the page done
        forceStop.setEnabled(false);
        service.onAccessibilityEvent(MyAcceServiceTest.detailsPage(forceStop));
        idle(500);
        page = shadow.getNextStartedActivity();
        assertEquals("package:com.example.chat", page.getDataString());

        // the user leaves the second page
        service.onAccessibilityEvent(MyAcceServiceTest.window("com.example.launcher", "Launcher", forceStop));
        idle(500);
        assertFinishPage(activity, shadow.getNextStartedActivity());
        assertFalse(MyAcceService.serviceEnabled);
        assertTrue(BoostManagerTest.RecordingActivityManager.killed.isEmpty());
    }

    @Test
    public void withoutTheServiceAnsweringTheBoostFallsBackToKilling() throws Exception {
        // switched on in the settings, but no service runs to answer the ping
        accessibilityOn();
        PBActivity activity = open(null);
        activity.findViewById(R.id.btn_boost).performClick();
        idle(2000);
        assertTrue(BoostManagerTest.RecordingActivityManager.killed.isEmpty());
        idle(1000);
        assertEquals(2, BoostManagerTest.RecordingActivityManager.killed.size());
        assertFinishPage(activity, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesToTheMainScreenOnlyFromOutsideEntries() throws Exception {
        PBActivity activity = open("lock");
        activity.onBackPressed();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("onBack", main.getStringExtra("from"));
        assertTrue(activity.isFinishing());

        activity = open(null);
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
