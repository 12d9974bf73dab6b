package com.smart.antivrus.security.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.db.OrmDBHelper;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.boost.PBActivity;
import com.smart.antivrus.security.common.SecuritySupportService;
import com.smart.antivrus.security.junk.JCActivity;
import com.smart.antivrus.security.more.SettingActivity;
import com.smart.antivrus.security.security.act.SecurityScanActivity;
import com.smart.antivrus.security.smanager.AppManageActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The home screen (MainActivity): figures, tiles, its ad slot, the opt-in dialog, the overlay prompt, back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void tearDown() {
        OrmDBHelper.getHelper().getGgclDao().delTabGgcl();
        OrmDBHelper.forceRelease();
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsMemoryAndStorageOpensEachTileFillsItsAdSlotAndExitsOnASecondBack() throws Exception {
        Application app = App.instance;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000L * 1000 * 1000;
        memory.availMem = 1000L * 1000 * 1000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 16 000 000 blocks of 4096 bytes, a quarter of them free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16000000, 4000000, 4000000);
        LaunchTest.adRow(1, 2, 3, "home-fb-native-1");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        assertEquals("3.00 GB/4.00 GB", text(home.getWindow().getDecorView(), R.id.main_memory));
        assertEquals(Formatter.formatFileSize(app, 12000000L * 4096) + "/" + Formatter.formatFileSize(app, 16000000L * 4096),
                text(home.getWindow().getDecorView(), R.id.main_storage));

        ViewGroup ad = (ViewGroup) home.findViewById(R.id.advertisement);
        for (int i = 0; i < 300 && ad.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("home-fb-native-1", text(ad, R.id.nativeAdTitle));
        // no server config: no opt-in dialog, no overlay guide
        assertNull(ShadowDialog.getLatestDialog());

        Object[][] tiles = {
                {R.id.iv_main_antivrus_scan, SecurityScanActivity.class},
                {R.id.ll_memory_boost, PBActivity.class},
                {R.id.ll_garbage_collection, JCActivity.class},
                {R.id.ll_app_manager, AppManageActivity.class},
                {R.id.img_setting, SettingActivity.class},
                {R.id.img_gift, LotteryActivity.class},
        };
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
        }

        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(app.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
        // a second press more than 2 s later only hints again; one within 2 s exits
        // (the screen reads the wall clock)
        Thread.sleep(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        controller.pause().stop().destroy();
    }

    /** The rows of the opt-in dialog: their titles, and their check boxes. */
    private static RecyclerView rows(Dialog dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) dialog.findViewById(R.id.lv_dialog);
    }

    private static String title(RecyclerView rows, int i) {
        return text(rows.getChildAt(i), R.id.dialog_itemTitle);
    }

    /** The server leaves the lock, unlock, APK clean and shortcut to the user, and sends the bar's value. */
    private static void serverLeavesToTheUser(Application app, String notifyBar) {
        AdStateStore.setRemoteLockState(app, "2,0,24,1,1");
        AdStateStore.setRemoteUnlockState(app, "2,0,24,1,1");
        AdStateStore.setRemoteApkCleanState(app, "2,0,24,1,1");
        AdStateStore.setRemoteShortcutState(app, "2,0,24,1,1");
        AdStateStore.setRemoteNotifyBarState(app, notifyBar);
    }

    @Test
    public void theOptInDialogOffersTheFeaturesLeftToTheUserAndApplyTurnsTheCheckedOnesOnThenAsksForTheOverlay() {
        Application app = App.instance;
        ShadowSettings.setCanDrawOverlays(false);
        // the server's 1 turns the bar on itself: nothing to offer
        serverLeavesToTheUser(app, "1,0,24,1,1");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView rows = rows(dialog);
        assertEquals(4, rows.getChildCount());
        assertEquals(app.getString(R.string.setting_boostcharge_title), title(rows, 0));
        assertEquals(app.getString(R.string.setting_unlock_title), title(rows, 1));
        assertEquals(app.getString(R.string.main_apkclean_dialog_title), title(rows, 2));
        assertEquals(app.getString(R.string.setting_shortcut_title), title(rows, 3));

        for (int i : new int[] {0, 1, 3}) {
            ((CheckBox) rows.getChildAt(i).findViewById(R.id.dialog_cb)).setChecked(true);
        }
        dialog.findViewById(R.id.bt_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(AdStateStore.getUserLockState(app));
        assertTrue(AdStateStore.getLocalUnlockState(app));
        assertFalse(AdStateStore.getUserApkCleanState(app));
        assertTrue(AdStateStore.getUserShortCutState(app));
        int installs = 0;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            installs += "com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction()) ? 1 : 0;
        }
        assertEquals(1, installs);
        // the lock screen is on now, so its overlay permission is asked for
        AlertDialog overlay = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(overlay.isShowing());
        assertEquals(app.getString(R.string.permission_float_dialogtip_message), shadowOf(overlay).getMessage().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void withFiveRowsTheDescriptionsStartFoldedSoApplyStaysInTheWindowAndATapUnfoldsARow() {
        Application app = App.instance;
        serverLeavesToTheUser(app, "2,0,24,1,1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = rows(dialog);
        assertEquals(5, rows.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.dialog_itemContent).getVisibility());
        }
        View apply = dialog.findViewById(R.id.bt_apply);
        int[] at = new int[2];
        apply.getLocationInWindow(at);
        assertTrue(apply.getHeight() > 0);
        assertTrue(at[1] + apply.getHeight() <= dialog.getWindow().getDecorView().getHeight());

        rows.getChildAt(0).findViewById(R.id.dialog_itemLayout).performClick();
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.dialog_itemContent).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void cancelTurnsNothingOnTheBarRowShowsTheBarAndWithNothingToOfferTheLockSwitchesAloneAskForTheOverlay() throws Exception {
        Application app = App.instance;
        ShadowSettings.setCanDrawOverlays(false);
        AdStateStore.setRemoteNotifyBarState(app, "2,0,24,1,1");
        ServiceController<SecuritySupportService> service = Robolectric.buildService(SecuritySupportService.class).create();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = rows(dialog);
        assertEquals(app.getString(R.string.setting_notification_toggle_title), title(rows, 0));
        // a single row shows its description at once
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.dialog_itemContent).getVisibility());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.dialog_cb)).setChecked(true);
        dialog.findViewById(R.id.bt_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(AdStateStore.getUserNotifyBarState(app));
        // neither the lock screen nor the unlock clean is on: no overlay guide
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // offered again on the next return home; applied, the running service shows the bar
        controller.pause().resume();
        dialog = ShadowDialog.getLatestDialog();
        rows = rows(dialog);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.dialog_cb)).setChecked(true);
        dialog.findViewById(R.id.bt_apply).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(10002) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(AdStateStore.getUserNotifyBarState(app));
        assertTrue(shadowOf(nm).getNotification(10002) != null);
        controller.pause().stop().destroy();
        service.destroy();

        // nothing left to offer, the unlock clean on: the guide comes at once
        AdStateStore.setRemoteUnlockState(app, "1,0,24,1,1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        controller.pause().stop().destroy();
    }
}
