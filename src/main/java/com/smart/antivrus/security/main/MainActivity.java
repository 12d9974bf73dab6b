/*
 * Drives the home screen: it shows memory and storage use, opens the scan, boost, junk, app
 * manager, settings and lottery screens, and keeps an ad slot refreshed. Ad slot 1 is preloaded in
 * onCreate, redrawn every 3 seconds by a runnable posted in onResume and removed in onPause, and
 * released in onDestroy. Each onResume may build an opt-in dialog listing up to five features.
 * That list lives in items: the RecyclerView adapter shows it and records its check marks, and the
 * apply button turns the checked rows into stored states. Once the dialog is dismissed, or right
 * away when none is shown, the overlay permission prompt may follow.
 */
package com.smart.antivrus.security.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.ads.internal.service.AdCacheService;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.boost.PBActivity;
import com.smart.antivrus.security.common.BaseActivity;
import com.smart.antivrus.security.common.model.FlagHolder;
import com.smart.antivrus.security.common.util.DeviceStats;
import com.smart.antivrus.security.junk.JCActivity;
import com.smart.antivrus.security.lock.permission.OverlayPermission;
import com.smart.antivrus.security.more.SettingActivity;
import com.smart.antivrus.security.security.act.SecurityScanActivity;
import com.smart.antivrus.security.smanager.AppManageActivity;
import com.smart.antivrus.security.smanager.ThreadManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnClickListener so that one onClick handles both the home screen buttons wired in
 * initViews and the dialog's apply and cancel buttons wired in showDialog.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also sent to the analytics tracker as the screen name on every resume.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Time of the last back press that showed the quit hint, in epoch milliseconds; it starts at
     * 0, so the first press always shows the hint.
     */
    private long lastBackPressTime;

    /**
     * Dialog from the latest showDialog call; it can exist without ever being shown when no
     * feature qualified, and onResume relies on that to decide whether to prompt for overlay
     * permission at once.
     */
    private Dialog dialog;
    /**
     * Slot where ad 1 is drawn; its message queue also runs adRefresher.
     */
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        locationInfo = new LocationInfoBean(this);
        // Must run before onResume, which uses the text views, adContainer and the items list that
        // initViews sets up.
        initViews();
        loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases ad slot 1, the slot preloaded in loadAd and drawn by adRefresher.
        AdCacheService.releaseAd(1);
        ThreadManager.getInstance().cancelAll(1);
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here, its listener dropped first so no overlay prompt starts on this activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the ad refresh loop; onPause removes the callback, so the loop only runs while
        // the activity is in the foreground.
        adContainer.post(adRefresher);
        //设置动态信息
        memoryText.setText(DeviceStats.getMemoryUsage(this));
        // Shows used over total storage, where used is total minus available; for example, 64 GB
        // total with 24 GB free displays roughly 40 GB/64 GB through formatFileSize.
        storageText.setText(Formatter.formatFileSize(this, DeviceStats.getTotalStorage() - DeviceStats.getAvailableStorage())
                + "/" + Formatter.formatFileSize(this, DeviceStats.getTotalStorage()));
        //记录安装时间
        if (AdStateStore.getInstallTime(this) == 0) {
            AdStateStore.setInstallTime(this, System.currentTimeMillis());
        }

        Tracker tracker = App.instance.getTracker();
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        
        // Returns early if the dialog is already up, so repeated resumes never stack dialogs.
        showDialog();


        // If showDialog found nothing to offer, the dialog exists but was never shown, so the
        // overlay prompt runs now; if it was shown, its dismiss listener runs the prompt later
        // instead.
        if (dialog != null && !dialog.isShowing()) {
            showLockPrompt();
        }
    }

    /**
     * The overlay permission is requested only when the lock or unlock option is enabled.
     */
    public void showLockPrompt() {
        if (AdStrategyHelper.isLockAdEnabled(getApplicationContext())
                || AdStrategyHelper.isUnlockAdEnabled(getApplicationContext())) {
            OverlayPermission.getInstance().requestPermission(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the 3-second ad loop started in onResume.
        adContainer.removeCallbacks(adRefresher);
    }

    @Override
    public void onBackPressed() {
        Date date = new Date();
        long backPressTime = date.getTime();
        // Two presses within 2000 ms finish the activity: a first press at 10000 and a second at
        // 11500 differ by 1500, so the activity finishes; a second press at 12500 differs by 2500,
        // so the hint shows again and 12500 becomes the new reference.
        if (backPressTime - lastBackPressTime < 2000) {
            this.finish();
        } else {
            lastBackPressTime = backPressTime;
            // Skips the toast while the activity is already finishing.
            if (!isFinishing()) {
                Toast.makeText(this, getResources().getString(R.string.quithint), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 设置
            case R.id.img_setting:
                startActivity(new Intent(this, SettingActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            // 大转盘
            case R.id.img_gift:
                startActivity(new Intent(this, LotteryActivity.class));
                break;
            case R.id.iv_main_antivrus_scan:
                Intent scanIntent = new Intent(this, SecurityScanActivity.class);
                // The scan, boost and junk screens each receive the boolean extra
                // flag_from_inner_button set to true; the settings, lottery and app manager
                // screens get no extras.
                scanIntent.putExtra("flag_from_inner_button", true);
                startActivity(scanIntent);
                break;
            case R.id.ll_memory_boost:
                Intent boostIntent = new Intent(this, PBActivity.class);
                boostIntent.putExtra("flag_from_inner_button", true);
                startActivity(boostIntent);
                break;
            case R.id.ll_garbage_collection:

                Intent junkIntent = new Intent(this, JCActivity.class);
                junkIntent.putExtra("flag_from_inner_button", true);
                startActivity(junkIntent);
                break;
            case R.id.ll_app_manager:
                // Ad slot 15 is preloaded before the app manager opens.
                AdCacheService.preloadAd(15);
                startActivity(new Intent(this, AppManageActivity.class));
                break;
            case R.id.bt_cancle:
                // cancel also dismisses the dialog, so the dismiss listener set in showDialog
                // still runs showLockPrompt.
                dialog.cancel();
                break;
            case R.id.bt_apply:
                // Each checked row's type, a code from 1 to 5 assigned in initDialog, selects
                // which state to store; unchecked rows change nothing, and the dialog is dismissed
                // after the loop whatever was chosen.
                int count = items.size();

                for (int i = 0; i < count; i++) {
                    if (items.get(i).checked == true) {
                        switch (items.get(i).type) {
                            case 1:
                                AdStateStore.setUserLockState(getApplicationContext(), true);
                                break;

                            case 2:
                                AdStateStore.setLocalUnlockState(getApplicationContext(), true);
                                break;

                            case 3:
                                AdStateStore.setUserApkCleanState(getApplicationContext(), true);
                                break;

                            case 4:
                                // Type 4 passes the activity itself rather than the application
                                // context.
                                AdStateStore.ensureLauncherShortcut(this);
                                break;

                            case 5:
                                AdStateStore.setUserNotifyBarState(getApplicationContext(), true);
                                // Besides storing the notification bar state, option 5 posts a
                                // FlagHolder with its flag set on the default EventBus.
                                FlagHolder notifyBarFlag = new FlagHolder();
                                notifyBarFlag.setFlag(true);
                                EventBus.getDefault().post(notifyBarFlag);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Dismissing fires the listener from showDialog, which then runs showLockPrompt.
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the views and registers this activity as click listener for the six home controls;
     * items starts empty here and initDialog refills it whenever a dialog is built.
     */
    private void initViews() {
        ImageView setting = (ImageView) findViewById(R.id.img_setting);
        storageText = (TextView) findViewById(R.id.main_storage);
        memoryText = (TextView) findViewById(R.id.main_memory);
        scanButton = (ImageView)findViewById(R.id.iv_main_antivrus_scan);
        scanButton.setOnClickListener(this);
        setting.setOnClickListener(this);
        findViewById(R.id.ll_memory_boost).setOnClickListener(this);
        findViewById(R.id.ll_garbage_collection).setOnClickListener(this);
        findViewById(R.id.ll_app_manager).setOnClickListener(this);
        ImageView gift = (ImageView) findViewById(R.id.img_gift);
        gift.setOnClickListener(this);

        items = new ArrayList<>();

        adContainer = (FrameLayout)findViewById(R.id.advertisement);
    }

    private void loadAd() {
        // Only preloads slot 1; adRefresher draws it.
        AdCacheService.preloadAd(1);
    }

    /**
     * Draws slot 1 into adContainer and then reposts itself 3000 ms later, so once onResume posts
     * it, it repeats every 3 seconds until onPause removes it.
     */
    private Runnable adRefresher = new Runnable() {
        @Override
        public void run() {
            AdCacheService.showAd(1, adContainer);
            adContainer.postDelayed(this, 3000L);
        }
    };

    private TextView storageText;    //存储信息
    private TextView memoryText;    //内存信息

    private ImageView scanButton;

    private LocationInfoBean locationInfo;
    /**
     * Shared by three places: initDialog fills it, the adapter displays it and writes check marks
     * into it, and onClick reads it when apply is pressed.
     */
    private List<ItemInfo> items;

    /**
     * Creates a new Dialog on every call unless one is showing, but inflates and shows content
     * only when a feature has ad type 2 and its AdStateStore user state is still false. The checks
     * run in the order lock, unlock, shortcut, apk clean and notification bar, and every branch
     * inflates the same layout.
     */
    public void showDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = null;
        if (AdStrategyHelper.getLockAdType(getApplicationContext()) == 2
                && !AdStateStore.getUserLockState(getApplicationContext())) {
            v = LayoutInflater.from(this).inflate(R.layout.diolog, null);
        } else if (AdStrategyHelper.getUnlockAdType(getApplicationContext()) == 2
                && !AdStateStore.getLocalUnlockState(getApplicationContext())) {
            v = LayoutInflater.from(this).inflate(R.layout.diolog, null);
        } else if (AdStrategyHelper.getShortcutAdType(getApplicationContext()) == 2
                && !AdStateStore.getUserShortCutState(getApplicationContext())) {
            v = LayoutInflater.from(this).inflate(R.layout.diolog, null);
        } else if (AdStrategyHelper.getApkCleanAdType(getApplicationContext()) == 2
                && !AdStateStore.getUserApkCleanState(getApplicationContext())) {
            v = LayoutInflater.from(this).inflate(R.layout.diolog, null);
        } else if (AdStrategyHelper.getNotifyBarAdType(getApplicationContext()) == 2
                && !AdStateStore.getUserNotifyBarState(getApplicationContext())) {
            v = LayoutInflater.from(this).inflate(R.layout.diolog, null);
        }

        // When no branch matched, v stays null, and the new dialog stays unshown with no dismiss
        // listener.
        if (v != null) {
            initDialog(v);
            Button applyButton = (Button) v.findViewById(R.id.bt_apply);
            ImageView cancelButton = (ImageView) v.findViewById(R.id.bt_cancle);
            applyButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            dialog.setContentView(v);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.mystyle);
            }
            dialog.show();
            // Sets the width to 350 dp in pixels, for example 700 px at density 2.0.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = dpToPx(350);
            dialog.getWindow().setAttributes(params);
            // Attached after show, so showLockPrompt runs on any later dismiss, including
            // dismissals through cancel.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showLockPrompt();
                }
            });
        }
    }

    /**
     * Rebuilds items from scratch with one row for each feature whose ad type is 2 and whose
     * AdStrategyHelper enabled flag is false, in the order lock, unlock, apk clean, shortcut,
     * notification bar. These tests read AdStrategyHelper, while showDialog's tests read
     * AdStateStore. Type codes 1 to 5 match the switch in onClick, and a fresh adapter is attached
     * each time.
     */
    private void initDialog(View v) {
        items.clear();
        RecyclerView lvDialog = (RecyclerView) v.findViewById(R.id.lv_dialog);

        if (AdStrategyHelper.getLockAdType(getApplicationContext()) == 2
                && !AdStrategyHelper.isLockAdEnabled(getApplicationContext())) {
            items.add(new ItemInfo(getString(R.string.setting_boostcharge_title), getString(R.string.setting_enable_boostcharge_desc2), 1));
        }
        if (AdStrategyHelper.getUnlockAdType(getApplicationContext()) == 2
                && !AdStrategyHelper.isUnlockAdEnabled(getApplicationContext())) {
            items.add(new ItemInfo(getString(R.string.setting_unlock_title), getString(R.string.setting_enable_unlock_desc2), 2));
        }
        if (AdStrategyHelper.getApkCleanAdType(getApplicationContext()) == 2
                && !AdStrategyHelper.isApkCleanAdEnabled(getApplicationContext())) {
            items.add(new ItemInfo(getString(R.string.main_apkclean_dialog_title), getString(R.string.main_apkclean_dialog_desc), 3));
        }
        if (AdStrategyHelper.getShortcutAdType(getApplicationContext()) == 2
                && !AdStrategyHelper.isShortcutAdEnabled(getApplicationContext())) {
            items.add(new ItemInfo(getString(R.string.setting_shortcut_title), getString(R.string.setting_enable_shortcut_desc), 4));
        }
        if (AdStrategyHelper.getNotifyBarAdType(getApplicationContext()) == 2
                && !AdStrategyHelper.isNotifyBarAdEnabled(getApplicationContext())) {
            items.add(new ItemInfo(getString(R.string.setting_notification_toggle_title), getString(R.string.setting_notification_toggle), 5));
        }

        lvDialog.setLayoutManager(new LinearLayoutManager(this));
        lvDialog.setAdapter(new ItemAdapter());
    }


    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 350 dp at
     * density 1.5 gives 525.5 + 0.5 = 526.0, so 526 px; at density 2.75 it gives 962.5 + 0.5, so
     * 963 px.
     */
    public int dpToPx(int dp) {
        //获取屏幕密度
        float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * One row of the dialog. type is the 1 to 5 code that onClick maps to a stored state, and
     * checked starts false until the adapter's checkbox listener writes it.
     */
    private class ItemInfo {
        private String title;
        private String content;
        private int type;
        private boolean checked;

        ItemInfo(String title, String content, int type) {
            this.title = title;
            this.content = content;
            this.type = type;
        }
    }

    /**
     * Reads the activity's items list directly, so the row count always matches its current size.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int position) {
            return inflateHolder(parent, position);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ItemHolder inflateHolder(ViewGroup parent, int position) {
            return new ItemHolder(LayoutInflater.from(MainActivity.this).inflate(R.layout.item_opendialog, parent, false));
        }

        public void bindItem(final ItemHolder holder, int position) {
            holder.titleView.setText(items.get(position).title);
            holder.contentView.setText(items.get(position).content);
            // With one or two rows the description starts expanded; with three or more it keeps
            // the layout's own initial visibility.
            if (getItemCount() < 3) {
                holder.contentView.setVisibility(View.VISIBLE);
            }

            // Tapping a row toggles its description and swaps the arrow icon to match.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.contentView.getVisibility() == View.GONE) {
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.pullIcon.setImageResource(R.drawable.pullup);
                    } else {
                        holder.contentView.setVisibility(View.GONE);
                        holder.pullIcon.setImageResource(R.drawable.pulldown);
                    }
                }
            });

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the box's state into the row at the holder's current adapter
                    // position, which onClick reads when apply is pressed.
                    items.get(holder.getAdapterPosition()).checked = isChecked;
                }
            });
            // Copies the checkbox's current state into the row right after binding, so the stored
            // flag starts out matching what is displayed.
            items.get(holder.getAdapterPosition()).checked = holder.checkBox.isChecked();

        }

        /**
         * Caches the row's views, which are looked up once when the row is inflated.
         */
        class ItemHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private TextView contentView;
            private ImageView pullIcon;
            private RelativeLayout itemLayout;
            private CheckBox checkBox;

            ItemHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.dialog_itemTitle);
                contentView = (TextView) itemView.findViewById(R.id.dialog_itemContent);
                pullIcon = (ImageView) itemView.findViewById(R.id.dialog_pull);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.dialog_itemLayout);
                checkBox = (CheckBox) itemView.findViewById(R.id.dialog_cb);
            }
        }

    }
}
