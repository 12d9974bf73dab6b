/*
 * Shows the settings screen and lets the user flip feature switches whose state lives in
 * AdStateStore. onCreate inflates the layout, builds the LocationInfoBean used for analytics,
 * calls setupViews and reports a screen view to the tracker. setupViews copies each stored flag
 * into a field and a switch image, and hides each switch row unless AdStrategyHelper returns 2 for
 * it. onClick either flips a switch and writes the new state back, or opens the store page, an
 * email chooser, the about screen or the privacy page. setupViews must run before any click,
 * because onClick uses the ImageView fields it assigns.
 */
package com.smart.antivrus.security.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;
import com.smart.antivrus.security.common.model.FlagHolder;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.main.AdStrategyHelper;
import com.smart.antivrus.security.main.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built in onCreate. It is read only when the boost-charging switch is tapped, to attach the
     * country to the analytics event.
     */
    private LocationInfoBean locationInfo;

    private static final String TAG = SettingActivity.class.getSimpleName();
    private ImageView mainSwitch, notificationSwitch, unlockSwitch, shortcutSwitch,apkCleanSwitch;
    /**
     * These are local copies of stored flags. The defaults here are overwritten in setupViews from
     * AdStateStore, and each click toggles the copy instead of re-reading the store.
     */
    private boolean notificationEnabled = true, unlockEnabled = false, shortcutEnabled = false,apkCleanEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        locationInfo = new LocationInfoBean(this);
        setupViews();
        // App.instance must already be set here. The screen name is TAG, the simple class name, so
        // screen-view hits are grouped under this class.
        Tracker tracker = App.instance.getTracker();
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void setupViews() {
        findViewById(R.id.ll_title).setOnClickListener(this);
        findViewById(R.id.rl_mark).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);
        // The boost-charging switch has no field copy: its image comes from isBoostChargingOn
        // here, and onClick re-reads the store on every tap.
        mainSwitch = (ImageView) findViewById(R.id.img_off_on);
        mainSwitch.setOnClickListener(this);
        unlockSwitch = (ImageView) findViewById(R.id.img_unlock_off_on);
        unlockSwitch.setOnClickListener(this);
        apkCleanSwitch = (ImageView)findViewById(R.id.img_apkclean_off_on);
        apkCleanSwitch.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_version)).setText(DeviceUtils.getVersionName());
        if (AdStateStore.isBoostChargingOn(SettingActivity.this)) {
            mainSwitch.setImageResource(R.drawable.switch_on);
        } else {
            mainSwitch.setImageResource(R.drawable.switch_off);
        }
        notificationSwitch = (ImageView) findViewById(R.id.img_notification_off_on);
        notificationSwitch.setOnClickListener(this);
        notificationEnabled = AdStateStore.isNotificationOn(this);
        if (notificationEnabled) {
            notificationSwitch.setImageResource(R.drawable.switch_on);
        } else {
            notificationSwitch.setImageResource(R.drawable.switch_off);
        }
        shortcutSwitch = (ImageView) findViewById(R.id.img_short_off_on);
        shortcutSwitch.setOnClickListener(this);
        shortcutEnabled = AdStateStore.isShortcutOn(this);
        if (shortcutEnabled) {
            shortcutSwitch.setImageResource(R.drawable.switch_on);
        } else {
            shortcutSwitch.setImageResource(R.drawable.switch_off);
        }
        unlockEnabled = AdStateStore.isUnlockOn(this);
        if (unlockEnabled) {
            unlockSwitch.setImageResource(R.drawable.switch_on);
        } else {
            unlockSwitch.setImageResource(R.drawable.switch_off);
        }
        apkCleanEnabled = AdStateStore.isApkCleanOn(this);
        if(apkCleanEnabled){
            apkCleanSwitch.setImageResource(R.drawable.switch_on);
        }else{
            apkCleanSwitch.setImageResource(R.drawable.switch_off);
        }
        // 值为2时显示对应的开关
        if (AdStrategyHelper.getNotifyBarAdType(this) == 2 ){
            this.findViewById(R.id.rl_notification_on_off).setVisibility(View.VISIBLE);
        } else{
            this.findViewById(R.id.rl_notification_on_off).setVisibility(View.GONE);
        }
        if (AdStrategyHelper.getNotifyBarAdType(this) == 2 ){
            this.findViewById(R.id.rl_notification_on_off).setVisibility(View.VISIBLE);
        } else{
            this.findViewById(R.id.rl_notification_on_off).setVisibility(View.GONE);
        }
        // A row is shown only when its helper returns exactly 2. Any other value hides the row
        // with GONE, so that switch cannot be tapped.
        if (AdStrategyHelper.getUnlockAdType(this) == 2 ){
            this.findViewById(R.id.rl_unlock_on_off).setVisibility(View.VISIBLE);
        } else{
            this.findViewById(R.id.rl_unlock_on_off).setVisibility(View.GONE);
        }
        if(AdStrategyHelper.getApkCleanAdType(this) == 2){
            this.findViewById(R.id.rl_apkclean_on_off).setVisibility(View.VISIBLE);
        }else{
            this.findViewById(R.id.rl_apkclean_on_off).setVisibility(View.GONE);
        }
        if (AdStrategyHelper.getShortcutAdType(this) == 2 ){
            this.findViewById(R.id.rl_short_cut_on_off).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.rl_short_cut_on_off).setVisibility(View.GONE);
        }
        // The boost-charging row is controlled by getLockAdType.
        if (AdStrategyHelper.getLockAdType(this) == 2 ){
            this.findViewById(R.id.rl_boost_charge_on_off).setVisibility(View.VISIBLE);
        } else{
            this.findViewById(R.id.rl_boost_charge_on_off).setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same slide animation as the title-bar exit so both ways out look alike. It
        // comes after super.onBackPressed, which starts the finish.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                finish();
                // Called right after finish so the animation applies to this exit.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.rl_mark:
                try {
                    // The first attempt targets the Play Store activity by class name. If that
                    // component is absent, startActivity throws and the catch retries with the
                    // same URI and no target, so any app that handles the URI can open it.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, DeviceUtils.getMarketUri(getApplicationContext().getPackageName()));
                    marketIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    startActivity(marketIntent);
                    System.gc();
                } catch (Exception e) { // 如果没有手机没有market，就会抛出异常
                    startActivity(new Intent(Intent.ACTION_VIEW, DeviceUtils.getMarketUri(getApplicationContext().getPackageName())));
                }
                break;
            case R.id.rl_feedback:
                // EXTRA_EMAIL is put twice: the later String[] value replaces the earlier String,
                // and the array is the form Intent.EXTRA_EMAIL expects.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "support@mail.example");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_CC, "support@mail.example");
                String addresses[] = { "support@mail.example" };
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, addresses);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                // The message/rfc822 type limits the chooser to apps that handle email.
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, getString(R.string.chose_the_software_to_send_email)));
                break;
            case R.id.rl_about:
                this.startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_privacy:
                try {
                    // Opens the privacy URI with ACTION_VIEW. Any failure, such as no app to view
                    // it, is only logged, so the tap then does nothing visible.
                    Intent privacyIntent = new Intent(Intent.ACTION_VIEW, DeviceUtils.getPrivacyUri(this));
                    startActivity(privacyIntent);
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_short_off_on:
                // Flips the copy and immediately adds or removes the launcher shortcut through
                // AdStateStore.
                shortcutEnabled = !shortcutEnabled;
                if (shortcutEnabled) {
                    shortcutSwitch.setImageResource(R.drawable.switch_on);
                    AdStateStore.addShortcut(this);
                } else {
                    shortcutSwitch.setImageResource(R.drawable.switch_off);
                    AdStateStore.removeShortcut(this);
                }
                break;
            case R.id.img_off_on:
                // The new state is the inverse of what the store holds now, not of a field. For
                // example, stored true gives boostOnOff false, the off image and a stored false.
                boolean boostOnOff;
                if (AdStateStore.isBoostChargingOn(getApplicationContext())) {
                    boostOnOff = false;
                } else {
                    boostOnOff = true;
                }
                if (boostOnOff) {
                    mainSwitch.setImageResource(R.drawable.switch_on);
                    AdStateStore.setBoostChargingOn(SettingActivity.this, true);
                } else {
                    mainSwitch.setImageResource(R.drawable.switch_off);
                    AdStateStore.setBoostChargingOn(SettingActivity.this, false);
                }

                // Sends both values as strings, for example boost_charging "false" with the
                // country from locationInfo.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                map.put("boost_charging", String.valueOf(boostOnOff));
                MobclickAgent.onEvent(this, "entry_setting_activity_switch_count", map);
                break;
            case R.id.img_apkclean_off_on:
                // Flips the copy, updates the image, then persists the new value.
                apkCleanEnabled = !apkCleanEnabled;
                if(apkCleanEnabled){
                    apkCleanSwitch.setImageResource(R.drawable.switch_on);
                }else{
                    apkCleanSwitch.setImageResource(R.drawable.switch_off);
                }
                AdStateStore.setApkCleanOn(this,apkCleanEnabled);
                break;
            case R.id.img_unlock_off_on:
                // Follows the same flip, image, persist order as the APK-clean switch.
                unlockEnabled = !unlockEnabled;
                if (unlockEnabled) {
                    unlockSwitch.setImageResource(R.drawable.switch_on);
                } else {
                    unlockSwitch.setImageResource(R.drawable.switch_off);
                }
                AdStateStore.setUnlockOn(this, unlockEnabled);
                break;
            case R.id.img_notification_off_on:
                // Unlike the other switches, this one is not written through AdStateStore here.
                // The new state is posted as a FlagHolder on the default EventBus for subscribers
                // to act on.
                notificationEnabled = !notificationEnabled;
                if (notificationEnabled) {
                    notificationSwitch.setImageResource(R.drawable.switch_on);
                } else {
                    notificationSwitch.setImageResource(R.drawable.switch_off);
                }
                FlagHolder holder = new FlagHolder();
                holder.setFlag(notificationEnabled);
                EventBus.getDefault().post(holder);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
