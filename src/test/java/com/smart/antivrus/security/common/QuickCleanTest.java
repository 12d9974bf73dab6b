package com.smart.antivrus.security.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Parcel;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.boost.bean.BoostManagerTest;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.main.App;
import com.smart.antivrus.security.main.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The quick boost: the animation screen runs ClearMemoryService, which stops the background apps,
 * and hands off through StartupActivity to QuickFinishActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(
        shadows = {BoostManagerTest.RecordingActivityManager.class, QuickCleanTest.RunningApps.class},
        instrumentedPackages = "com.jaredrummler.android.processes")
public class QuickCleanTest {

    /** The processes /proc would list on a device. */
    @Implements(AndroidProcesses.class)
    public static class RunningApps {
        static List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();

        @Implementation
        public static List<AndroidAppProcess> getRunningAppProcesses() {
            return processes;
        }
    }

    private static AndroidAppProcess process(String name, int pid) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(name);
        parcel.writeInt(pid);
        parcel.writeByte((byte) 0);
        parcel.writeInt(10000 + pid);
        parcel.setDataPosition(0);
        return AndroidAppProcess.CREATOR.createFromParcel(parcel);
    }

    private static void install(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.processName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(App.getAppContext().getPackageManager()).installPackage(info);
    }

    /** Lets the screen's real two-second waits pass, in bounded steps. */
    private static void waitFor(Activity activity, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void quickBoostStopsBackgroundAppsAndEndsOnTheFinishPage() throws Exception {
        App app = App.instance;
        BoostManagerTest.RecordingActivityManager.killed.clear();
        install("com.example.game", false);
        install("com.example.system", true);
        RunningApps.processes = Arrays.asList(process("com.example.game", 1), process("com.example.system", 2),
                process(app.getPackageName(), 3), process("com.example.gone", 4));

        ActivityController<QuickCleanActivity> controller = Robolectric.buildActivity(QuickCleanActivity.class).setup();
        QuickCleanActivity activity = controller.get();
        Intent started = shadowOf(app).getNextStartedService();
        while (started.getComponent() == null) { // App's own start-up (the Facebook SDK) binds services too
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(ClearMemoryService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ClearMemoryService.class, started).create().startCommand(0, 1).get();
        for (int i = 0; i < 100 && BoostManagerTest.RecordingActivityManager.killed.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("com.example.game"), BoostManagerTest.RecordingActivityManager.killed);

        waitFor(activity, 6);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("QuickCleanActivity", next.getStringExtra("from"));
        controller.pause().stop().destroy();
        assertEquals(ClearMemoryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // the start screen, consent given and not the first run, routes on to the finish page
        DeviceUtils.setPrivacyAgreed(app, true);
        DeviceUtils.putPreference(app, "config", "is_new_user", false);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent finish = shadowOf(startup).getNextStartedActivity();
        assertEquals(QuickFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("QuickCleanActivity", finish.getStringExtra("from"));
    }

    @Test
    public void cancelBeforeTheHandoffOpensNothing() throws Exception {
        ActivityController<QuickCleanActivity> controller = Robolectric.buildActivity(QuickCleanActivity.class).setup();
        QuickCleanActivity activity = controller.get();
        activity.findViewById(R.id.quick_cancel_button).performClick();
        controller.pause().stop().destroy();
        for (int i = 0; i < 100; i++) { // both two-second waits pass
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
