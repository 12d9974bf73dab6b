/*
 * Shows installed apps split into user and system tabs with their count and total size. On create
 * it wires the views and starts a background thread that scans packages, builds AppInfo records
 * and requests each app's size through a reflected package-manager method whose results arrive
 * asynchronously. The scan then hands the user list to the UI thread, which creates the adapter;
 * tab clicks swap the shared currentApps contents in place. Ad slots 14 and 15 are preloaded here,
 * slot 15 is shown after loading or on back from certain sources, and released on destroy.
 */
package com.smart.antivrus.security.smanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smart.ads.internal.service.AdCacheService;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;
import com.smart.antivrus.security.main.MainActivity;
import com.smart.antivrus.security.smanager.widget.AnimListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppManageActivity extends BaseActivity implements View.OnClickListener {

    private AnimListView listView;
    private Button userAppButton;
    private TextView appCountView;
    private TextView occupiedView;
    private AppListAdapter adapter;
    private Button systemAppButton;
    /**
     * Same list instance given to the adapter; it must be mutated in place, never reassigned, or
     * the adapter stops seeing changes.
     */
    private List<AppInfo> currentApps;
    private List<AppInfo> userApps;
    private List<AppInfo> systemApps;
    private String fromSource;

    /**
     * Resolved by reflection in loadApps; it stays null if the method is missing.
     */
    private Method sizeInfoMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        // 预加载广告
        AdCacheService.preloadAd(14);
        AdCacheService.preloadAd(15);

        // Source tag from the launching intent; "toolbar" and "lock" change whether the ad shows
        // after loading and where back navigation goes.
        fromSource = getIntent().getStringExtra("from");

        currentApps = new ArrayList<>();
        userApps = new ArrayList<>();
        systemApps = new ArrayList<>();
        listView = (AnimListView) findViewById(R.id.user_listview);
        userAppButton = (Button) findViewById(R.id.user_app_btn);
        systemAppButton = (Button) findViewById(R.id.system_app_btn);
        appCountView = (TextView) findViewById(R.id.app_count);
        occupiedView = (TextView) findViewById(R.id.app_occupied);

        userAppButton.setSelected(true);
        systemAppButton.setSelected(false);
        setTabSelected(true);
        userAppButton.setOnClickListener(this);
        systemAppButton.setOnClickListener(this);
        ProgressBar empty = (ProgressBar) findViewById(R.id.empty_progress_bar);
        empty.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The progress bar shows while the list has no adapter or no items, i.e. until the scan
        // completes.
        listView.setEmptyView(empty);
        listView.setLayoutAnimation(createLayoutAnimation());
        findViewById(R.id.user_back).setOnClickListener(this);

        // The package scan and per-app size requests run off the UI thread; results return via
        // runOnUiThread in loadApps.
        new Thread(new Runnable() {

            @Override
            public void run() {
                loadApps();
            }
        }).start();
    }

    /**
     * 创建layout动画
     *
     * @return LayoutAnimationController
     */
    protected LayoutAnimationController createLayoutAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setDuration(300);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    /**
     * 加载应用程序
     */
    @SuppressWarnings("rawtypes")
    private void loadApps() {
        // 获取PackageMananger对象
        PackageManager packageManager = getPackageManager();

        // getInstallPackage()的作用就是获取手机中安装的packageInfo的信息
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        // 依赖于getPackageSize接口的地址，这里通过反射的方式来获取这个接口的method
        try {
            // The method takes a package name and a stats observer; on NoSuchMethodException the
            // field stays null and every later invoke throws, is caught and logged, so sizes
            // remain 0.
            sizeInfoMethod = getPackageManager().getClass().getMethod(
                    "getPackageSizeInfo", new Class[]{String.class,
                            IPackageStatsObserver.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // 通过for循环来实现对每个包的大小size的获取和初始化
        for (PackageInfo packageInfo : packages) {
            AppInfo app = new AppInfo();
            // The icon and label are loaded for every package, including this app's own, before
            // the skip check below.
            app.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
            app.setInstallTime(packageInfo.firstInstallTime);
            int flags = packageInfo.applicationInfo.flags;
            app.setUid(packageInfo.applicationInfo.uid);
            if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                app.setUserApp(false);
            } else {
                app.setUserApp(true);
            }
            // 是否安装在外置卡
            if ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                app.setMovable(false);
            } else {
                app.setMovable(true);
            }
            app.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
            String packageName = packageInfo.packageName;
            // This app's own package is left out of both lists.
            if (packageName.equalsIgnoreCase(getPackageName())) {
                continue;
            }
            app.setPackageName(packageName);
            app.setVersionName(packageInfo.versionName);

            // 通过反射方式获得应用的大小
            try {
                // The stats arrive later on a binder callback thread, so an app's size may be
                // filled in after it is already listed and summarized.
                sizeInfoMethod.invoke(getPackageManager(), packageName, new IPackageStatsObserver.Stub() {

                    @Override
                    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                        // 将缓存、代码和数据大小之和设置给app
                        synchronized (app) {
                            app.setCacheSize((stats.cacheSize + stats.codeSize + stats.dataSize));

                        }
                    }
                });
                // A 5 ms pause between size requests.
                Thread.sleep(5);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The system flag decides the tab: flagged apps go to systemApps, all others to
            // userApps.
            if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                app.setUserApp(false);
                systemApps.add(app);
            } else {
                app.setUserApp(true);
                userApps.add(app);
            }
        }
        // The user tab is shown first, matching the selected button set in onCreate.
        currentApps.clear();
        currentApps.addAll(userApps);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!"toolbar".equals(fromSource) && !"lock".equals(fromSource)) {
                    // 显示软件管理的app cache ID = 15
                    AdCacheService.showAdWithListener(15, AppManageActivity.this, null);
                }
                // Adapter creation waits until the scan is done, so tab clicks before this point
                // are ignored by the null check in onClick.
                adapter = new AppListAdapter(AppManageActivity.this, currentApps);
                listView.setAdapter(adapter);
                // Sizes whose callbacks have not yet run count as 0, so the shown total can be
                // lower than the final sum.
                updateSummary(currentApps);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_back:
                finish();
                break;
            case R.id.user_app_btn:// 保证adapter初始化完成
                if (adapter != null) {
                    // The adapter holds this same list, so clearing and refilling it plus
                    // notifyDataSetChanged redraws with the other tab's apps.
                    currentApps.clear();
                    currentApps.addAll(userApps);
                    listView.startLayoutAnimation();
                    adapter.notifyDataSetChanged();
                    updateSummary(currentApps);
                    setTabSelected(true);
                }
                break;
            case R.id.system_app_btn:// 保证adapter初始化完成
                if (adapter != null) {
                    currentApps.clear();
                    currentApps.addAll(systemApps);
                    listView.startLayoutAnimation();
                    adapter.notifyDataSetChanged();
                    updateSummary(currentApps);
                    setTabSelected(false);
                }
                break;
        }
    }

    /**
     * Keeps exactly one tab selected: the chosen button gets selected state and white text, the
     * other gets white_5 text and is deselected.
     */
    private void setTabSelected(boolean needSelectUserApp) {
        userAppButton.setSelected(needSelectUserApp);
        if (needSelectUserApp) {
            systemAppButton.setSelected(false);
            userAppButton.setTextColor(getResources().getColor(R.color.white));
            systemAppButton.setTextColor(getResources().getColor(R.color.white_5));
        } else {
            userAppButton.setTextColor(getResources().getColor(R.color.white_5));
            systemAppButton.setTextColor(getResources().getColor(R.color.white));
            systemAppButton.setSelected(true);
        }
    }

    /**
     * 更新应用占用大小
     *
     * @param apps 应用
     */
    private void updateSummary(List<AppInfo> apps) {
        int size = 0;
        long occupied = 0;
        for (AppInfo info : apps) {
            occupied += info.getCacheSize();
            size++;
        }
        appCountView.setText(String.valueOf(size));
        occupiedView.setText(SizeFormatter.formatSize(occupied));
    }

    @Override
    public void onBackPressed() {
        // When opened from the toolbar or lock source, back returns to the main screen, clearing
        // activities above it, and shows the slot 15 ad; other sources just finish.
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onBack");
            startActivity(intent);
            AdCacheService.showAdWithListener(15, this, null);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放广告ID = 15
        AdCacheService.releaseAd(15);
    }

}
