package com.smart.antivrus.security.junk.ass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The force-stop clicks on an app-details window, as the system would deliver its events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = MyAcceServiceTest.WindowNode.class)
public class MyAcceServiceTest {
    /** A window's node tree searched by view id and text, as the system does for the service. */
    @Implements(AccessibilityNodeInfo.class)
    public static class WindowNode extends ShadowAccessibilityNodeInfo {
        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
            List<AccessibilityNodeInfo> found = new ArrayList<AccessibilityNodeInfo>();
            for (int i = 0; i < getChildCount(); i++) {
                AccessibilityNodeInfo child = getChild(i);
                if (id.equals(child.getViewIdResourceName())) {
                    found.add(child);
                }
            }
            return found;
        }

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            List<AccessibilityNodeInfo> found = new ArrayList<AccessibilityNodeInfo>();
            for (int i = 0; i < getChildCount(); i++) {
                AccessibilityNodeInfo child = getChild(i);
                if (child.getText() != null && child.getText().toString().equalsIgnoreCase(text)) {
                    found.add(child);
                }
            }
            return found;
        }
    }

    /** An app-details page of the system settings holding one button. */
    public static AccessibilityEvent detailsPage(AccessibilityNodeInfo button) {
        return window("com.android.settings", "com.android.settings.applications.InstalledAppDetailsTop", button);
    }

    public static AccessibilityEvent window(String packageName, String className, AccessibilityNodeInfo button) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        ((ShadowAccessibilityNodeInfo) Shadow.extract(root)).addChild(button);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(className);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        return event;
    }

    public static AccessibilityNodeInfo button(String id, String text, boolean enabled) {
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setClassName(Button.class.getName());
        button.setViewIdResourceName(id);
        button.setText(text);
        button.setEnabled(enabled);
        return button;
    }

    public static List<Integer> clicks(AccessibilityNodeInfo node) {
        return ((ShadowAccessibilityNodeInfo) Shadow.extract(node)).getPerformedActions();
    }

    private MyAcceService service;

    @Before
    public void setUp() {
        MyAcceService.serviceEnabled = false;
        service = Robolectric.buildService(MyAcceService.class).create().get();
    }

    private void permission(boolean on) {
        if (on) {
            PermissionReceiver.sendPermission(service);
        } else {
            PermissionReceiver.sendNoPermission(service);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clicksForceStopOnlyWhilePermitted() {
        AccessibilityNodeInfo forceStop = button("com.android.settings:id/force_stop_button", "Force stop", true);
        service.onAccessibilityEvent(detailsPage(forceStop));
        assertTrue(clicks(forceStop).isEmpty());

        permission(true);
        service.onAccessibilityEvent(detailsPage(forceStop));
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), clicks(forceStop));
        // the confirmation dialog's OK, found by its text when the id is another
        AccessibilityNodeInfo ok = button("com.android.settings:id/other", "OK", true);
        service.onAccessibilityEvent(window("com.android.settings", "android.app.AlertDialog", ok));
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), clicks(ok));

        permission(false);
        service.onAccessibilityEvent(detailsPage(forceStop));
        assertEquals(1, clicks(forceStop).size());
    }

    @Test
    public void answersTheEchoAndReportsPagesItCannotHandle() {
        CommandReceiver.sendEchoBroadcast(service);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "security.r.intent.action.ECHO".equals(i.getAction())));
        // the answer comes a second later
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertTrue(shadowOf(service.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "security.r.intent.action.ECHO".equals(i.getAction())));

        permission(true);
        // a stopped app's button is disabled: nothing to click, the page is done
        AccessibilityNodeInfo stopped = button("com.android.settings:id/force_stop_button", "Force stop", false);
        service.onAccessibilityEvent(detailsPage(stopped));
        assertTrue(clicks(stopped).isEmpty());
        assertEquals("security.r.intent.action.CloseDetailAct", lastBroadcast());
        // a window of another app: the user left the settings
        service.onAccessibilityEvent(window("com.example.launcher", "Launcher", stopped));
        assertEquals("security.r.intent.action.TakeoffAnyWay", lastBroadcast());
    }

    private String lastBroadcast() {
        List<android.content.Intent> sent = shadowOf(service.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }
}
