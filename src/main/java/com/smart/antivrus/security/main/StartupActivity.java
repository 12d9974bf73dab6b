/*
 * Entry screen that gates the app on privacy consent, starts two background services, syncs the
 * launcher shortcut with the remote shortcut setting, and then forwards to a destination chosen
 * from the "from" and "to" intent extras. Until consent is stored, only the consent panel is
 * shown, and its Start button performs the setup and the routing. With consent, a first run opens
 * LockOpenActivity and routes when it returns. Later runs preload ad slot 5, poll until the
 * keyguard is unlocked, and then run DelayedLaunchTask, which may show that ad before routing.
 * Every path ends in routeToTarget, which needs locationBean to have been set by
 * initServicesAndAds.
 */
package com.smart.antivrus.security.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.bean.FrequencyConfig;
import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.service.AdCacheService;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.boost.PBActivity;
import com.smart.antivrus.security.common.BaseActivity;
import com.smart.antivrus.security.common.QuickCleanActivity;
import com.smart.antivrus.security.common.QuickFinishActivity;
import com.smart.antivrus.security.common.SecurityLocalService;
import com.smart.antivrus.security.common.SecuritySupportService;
import com.smart.antivrus.security.common.WebActivity;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.junk.JCActivity;
import com.smart.antivrus.security.lock.LockOpenActivity;
import com.smart.antivrus.security.lock.LockSecurityHelper;
import com.smart.antivrus.security.lock.UnLockCleanActivity;
import com.smart.antivrus.security.lock.UnlockFinishActivity;
import com.smart.antivrus.security.outer.OutCleanActivity;
import com.smart.antivrus.security.outer.OutCleanFinishActivity;
import com.smart.antivrus.security.security.act.SecurityScanActivity;
import com.smart.antivrus.security.smanager.AppManageActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StartupActivity extends BaseActivity {
    /**
     * Used both as the log tag and as the analytics screen name in onResume.
     */
    private static final String logTag = StartupActivity.class.getSimpleName();
    /**
     * True only during a first run, from onCreate until onPause writes the stored flag back to
     * false.
     */
    private boolean isNewUser = false;
    private String fromPage;
    private String toPage;
    private LocationInfoBean locationBean;
    private CheckBox userExpCheckBox;
    /**
     * Stays zero until a returning user's launch starts the unlock poll, and zero disables the
     * 60-second timeout in delayHandler.
     */
    private long launchStartTime;
    /**
     * Polls the keyguard and ignores the message code (1 or 200). While the device is locked it
     * re-polls every 200 ms; once unlocked it schedules DelayedLaunchTask after 1000 ms. If more
     * than 60000 ms have passed, it routes directly without trying the ad. Example: started at
     * time t and still locked at t+60200 ms, the next message routes straight to the target.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long now = System.currentTimeMillis();
            if (launchStartTime != 0 && (now - launchStartTime) > 60000) {
                // Dropping queued messages ends the poll loop, so this timeout route happens only
                // once.
                delayHandler.removeCallbacksAndMessages(null);
                routeToTarget();
            } else {
                if (!LockSecurityHelper.isKeyguardLocked(getApplicationContext())) {
                    // Clearing the queue first leaves the delayed task as the only pending item.
                    delayHandler.removeCallbacksAndMessages(null);
                    delayHandler.postDelayed(new DelayedLaunchTask(StartupActivity.this), 1000);
                } else { //手机还锁着，则需要继续递归
                    delayHandler.sendEmptyMessageDelayed(1, 200);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is cleared and nulled so no queued poll or task runs against a destroyed
        // activity. Slot 5, preloaded in onCreate, is released below.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        AdCacheService.releaseAd(5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launcher);
        Intent intent = getIntent();
        fromPage = intent.getStringExtra("from");
        toPage = intent.getStringExtra("to");
        LinearLayout policyConfirm = (LinearLayout) findViewById(R.id.ll_private_policy_confirm);
        // Without stored consent, no services start and nothing routes until Start is tapped with
        // the checkbox ticked.
        if (!DeviceUtils.isPrivacyAgreed(this)) {
            policyConfirm.setVisibility(View.VISIBLE);
            showPrivacyPolicy();
        } else {
            policyConfirm.setVisibility(View.GONE);
            initServicesAndAds();
            // The stored flag defaults to true, so a missing preference counts as a first run.
            isNewUser = (boolean) DeviceUtils.getPreference(this, "config", "is_new_user", Boolean.class, true);
            if (isNewUser) {
                // Request code 1. The result is never inspected, because onActivityResult routes
                // on any return.
                startActivityForResult(new Intent(this, LockOpenActivity.class), 1);
            } else {
                // The same slot 5 is shown by DelayedLaunchTask and released in onDestroy.
                AdCacheService.preloadAd(5);
                launchStartTime = System.currentTimeMillis();
                // Starts the poll immediately; the handler treats every message code alike.
                delayHandler.sendEmptyMessage(200);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen view on every resume, including the return from LockOpenActivity.
        Tracker tracker = App.instance.getTracker();
        tracker.setScreenName(logTag);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes for any request or result code; the only request sent is the first-run
        // LockOpenActivity launch.
        routeToTarget();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause runs as soon as LockOpenActivity covers this screen. The flag is therefore
        // persisted as false before that screen returns, and the onboarding happens only once.
        if (isNewUser) {
            DeviceUtils.putPreference(this, "config", "is_new_user", false);
            isNewUser = false;
        }
    }


    /**
     * Picks the next screen from fromPage and toPage and finishes this one. The first three
     * sources compare class simple names ignoring case; toolbar and lock compare exactly; desktop
     * compares literal names. A null fromPage, like any unknown source, reaches the last branch,
     * logs the app-icon event and opens MainActivity. An empty string opens MainActivity without
     * that event. Each branch that logs reads locationBean, so initServicesAndAds must have run
     * first.
     */
    private void routeToTarget() {
        Log.e(logTag, fromPage + " --->  " + toPage);
        if (UnLockCleanActivity.class.getSimpleName().equalsIgnoreCase(fromPage)) {
            if (UnlockFinishActivity.class.getSimpleName().equalsIgnoreCase(toPage)) {
                Intent intent = new Intent(this, UnlockFinishActivity.class);
                // CLEAR_TASK together with NEW_TASK discards the existing task, leaving the finish
                // screen as its only activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", fromPage);
                this.startActivity(intent);
                finish();
            }
        } else if (QuickCleanActivity.class.getSimpleName().equalsIgnoreCase(fromPage)) {// 手机加速
            if (QuickFinishActivity.class.getSimpleName().equalsIgnoreCase(
                    toPage)) {
                Intent intent = new Intent(this, QuickFinishActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", fromPage);
                this.startActivity(intent);
                finish();
            }
        } else if (OutCleanActivity.class.getSimpleName().equalsIgnoreCase(
                fromPage)) {// 外部应用跳转进来
            if (OutCleanFinishActivity.class.getSimpleName().equalsIgnoreCase(
                    toPage)) {
                Intent intent = new Intent(this, OutCleanFinishActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", fromPage);
                this.startActivity(intent);
                finish();
            }
        } else if ("toolbar".equals(fromPage)) {//判断是悬浮窗进来的
            if (MainActivity.class.getSimpleName().equals(toPage)) {// 去主页
                Map<String, String> params = new HashMap<>();
                // Every named toolbar destination logs its own Umeng event, tagged with the
                // detected country.
                params.put("country", locationBean.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_main_count", params);
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "toolbar");
                this.startActivity(intent);
                finish();

            } else if (PBActivity.class.getSimpleName().equals(toPage)) { // 去内存加速
                Map<String, String> params = new HashMap<>();
                params.put("country", locationBean.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_memory_count", params);
                Intent intent = new Intent(this, PBActivity.class);
                // SINGLE_TOP reuses an instance already at the top of the task instead of stacking
                // another copy.
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "toolbar");
                this.startActivity(intent);
                finish();
            } else if (JCActivity.class.getSimpleName().equals(toPage)) { // 去垃圾清理
                Map<String, String> params = new HashMap<>();
                params.put("country", locationBean.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_rubbish_count", params);
                Intent intent = new Intent(this, JCActivity.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "toolbar");
                this.startActivity(intent);
                finish();
            } else if (AppManageActivity.class.getSimpleName().equals(toPage)) { // 去应用管理
                Map<String, String> params = new HashMap<>();
                params.put("country", locationBean.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_appmanager_count", params);
                Intent intent = new Intent(this, AppManageActivity.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "toolbar");
                this.startActivity(intent);
                finish();
            } else if (SecurityScanActivity.class.getSimpleName()
                    .equals(toPage)) { // 去安全扫描
                Map<String, String> params = new HashMap<>();
                params.put("country", locationBean.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_security_count", params);
                Intent intent = new Intent(this, SecurityScanActivity.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "toolbar");
                this.startActivity(intent);
                finish();
            } else {
                // An unrecognised toolbar target falls back to MainActivity with no flags, extra
                // or event.
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } else if ("lock".equals(fromPage)) {//判断是锁屏界面进来的
            // Only the memory and junk targets log events from the lock source; security scan and
            // app manager start without one.
            if (PBActivity.class.getSimpleName().equals(toPage)) {// 去内存加速
                Map<String, String> params = new HashMap<>();
                params.put("country", locationBean.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_key_memory_count", params);
                Intent intent = new Intent(this, PBActivity.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "lock");
                this.startActivity(intent);
                finish();
            } else if (JCActivity.class.getSimpleName().equals(toPage)) { // 去垃圾清理
                Map<String, String> params = new HashMap<>();
                params.put("country", locationBean.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_key_rubbish_count", params);
                Intent intent = new Intent(this, JCActivity.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "lock");
                this.startActivity(intent);
                finish();
            } else if (SecurityScanActivity.class.getSimpleName().equals(toPage)) {// 去安全扫描
                Intent intent = new Intent(this, SecurityScanActivity.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "lock");
                this.startActivity(intent);
                finish();
            } else if (AppManageActivity.class.getSimpleName().equals(toPage)) {// 去应用管理
                Intent intent = new Intent(this, AppManageActivity.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "lock");
                this.startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }


        } else if ("desktop".equals(fromPage)) {
            // 启动桌面之后，有启动其余加速的功能
            if ("JCActivity".equals(toPage)) {
                // Desktop targets start with no flags and carry only the source extra.
                Intent intent = new Intent(this, JCActivity.class);
                intent.putExtra("from", "desktop");
                this.startActivity(intent);
                finish();
            } else if ("PBActivity".equals(toPage)) {
                Intent intent = new Intent(this, PBActivity.class);
                intent.putExtra("from", "desktop");
                this.startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } else if ("".equals(fromPage)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // Reached by a plain icon launch, where the intent has no "from" extra and fromPage is
            // null.
            Map<String, String> params = new HashMap<>();
            params.put("country", locationBean.getCountry());
            MobclickAgent.onEvent(this, "entry_startup_activity_appicon_count", params);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Runs on every consented launch, and once more when consent is first given. Each call
     * recreates locationBean, which routing depends on, and logs one launch event.
     */
    private void initServicesAndAds() {
        // 启动悬浮窗
        Intent supportIntent = new Intent(this, SecuritySupportService.class);
        App.serviceStartSource = 1;
        startService(supportIntent);
        // 启动防护服务
        startService(new Intent(this, SecurityLocalService.class));

        //获取地理位置写入日志
        locationBean = new LocationInfoBean(this);
        Map<String, String> params = new HashMap<>();
        params.put("country", locationBean.getCountry());
        MobclickAgent.onEvent(this, "entry_startup_activity_count", params);

        //检测是否有快捷方式
        FrequencyConfig config = new FrequencyConfig(AdStateStore.getRemoteShortcutState(this));
        if(config.showCount == 1){
            AdStateStore.ensureLauncherShortcut(this);
        }else if(config.showCount == 0){
            AdStateStore.removeLauncherShortcut(this);
        }

    }

    /**
     * 展示adsdk权限认证界面
     */
    private void showPrivacyPolicy() {
        TextView start = (TextView) findViewById(R.id.tv_start);
        TextView privatePolicy = (TextView) findViewById(R.id.tv_agree_privacy);
        TextView userExp = (TextView) findViewById(R.id.tv_user_exp);
        userExpCheckBox = (CheckBox) findViewById(R.id.cbox_user_exp);
        // Start proceeds only with the checkbox ticked; otherwise the tap does nothing. Consent is
        // stored first, so the next launch skips this panel. Routing then follows directly,
        // bypassing first-run onboarding, the unlock wait and the launch ad.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userExpCheckBox.isChecked()) {
                    DeviceUtils.setPrivacyAgreed(StartupActivity.this, true);
                    initServicesAndAds();
                    routeToTarget();
                }
            }
        });
        // Both links open WebActivity and name the page to load through the url_type extra; the
        // consent panel stays in place behind it.
        privatePolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartupActivity.this, WebActivity.class);
                intent.putExtra("url_type", "private_policy");
                startActivity(intent);
            }
        });
        userExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartupActivity.this, WebActivity.class);
                intent.putExtra("url_type", "user_exp");
                startActivity(intent);
            }
        });
        userExpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {

            }
        });
    }

    // 在没有广告拦截的情况下，执行业务逻辑
    private static class DelayedLaunchTask implements Runnable {
        /**
         * The weak reference keeps a posted task from holding the activity in memory after it is
         * destroyed.
         */
        WeakReference<StartupActivity> activityRef = null;

        private DelayedLaunchTask(StartupActivity activity) {
            activityRef = new WeakReference<StartupActivity>(activity);
        }

        @Override
        public void run() {
            if (activityRef != null) {
                StartupActivity activity = activityRef.get();
                // A missing or finishing activity is already leaving, so the task stops without
                // routing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // When ads are not allowed, the task routes at once.
                if (!DeviceUtils.isAdAllowed(activityRef.get())) {
                    activity.routeToTarget();
                    return;
                }

                // Any non-empty source skips the ad, so only plain launches without a "from" extra
                // try to show one.
                if (!TextUtils.isEmpty(activity.fromPage)) {
                    activityRef.get().routeToTarget();
                    return;
                }

                // 尝试展示广告，展示结束后再跳转
                boolean toShow = AdCacheService.showAdWithListener(5, activity, new AdManager.ShowCallback() {
                    @Override
                    public void onShow() {
                        activityRef.get().routeToTarget();
                    }
                });

                //判断广告展示结果
                if (!toShow) {
                    activityRef.get().routeToTarget();
                    return;
                }
            }
        }
    }

}
