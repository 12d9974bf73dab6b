/*
 * Runs the junk-scan screen. It builds five category groups, starts the local service, and runs a
 * background thread that pings over EventBus until the groups and items are ready, then starts the
 * scan. Results arrive as main-thread events, which are turned into numbered Messages for
 * JunkMessageHandler. Static per-category done flags are set by Rank events, and once all five are
 * set, or after 15 seconds, message 6 is sent. The clean button posts a JunkRef for each checked
 * item, records the checked groups and the time, and opens CleaningJunkActivity. Reopening within
 * five minutes reuses those flags.
 */
package com.smart.antivrus.security.junk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.ads.internal.ggcl.AdLayoutUtil;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;
import com.smart.antivrus.security.common.CleanFinishActivity;
import com.smart.antivrus.security.common.SecurityLocalService;
import com.smart.antivrus.security.common.bean.FileScanInfo;
import com.smart.antivrus.security.common.model.BoostItemHolder;
import com.smart.antivrus.security.common.model.JunkItemHolder;
import com.smart.antivrus.security.common.model.Rank;
import com.smart.antivrus.security.common.model.Stub;
import com.smart.antivrus.security.common.model.TextHolder;
import com.smart.antivrus.security.common.util.AppCacheLoader;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.common.util.GlobalState;
import com.smart.antivrus.security.junk.model.BaseJunk;
import com.smart.antivrus.security.junk.model.ClipboardScanStart;
import com.smart.antivrus.security.junk.model.JunkFile;
import com.smart.antivrus.security.junk.model.JunkGroupsPing;
import com.smart.antivrus.security.junk.model.JunkGroupsReady;
import com.smart.antivrus.security.junk.model.JunkItem;
import com.smart.antivrus.security.junk.model.JunkItemsPing;
import com.smart.antivrus.security.junk.model.JunkItemsReady;
import com.smart.antivrus.security.junk.model.JunkMergeList;
import com.smart.antivrus.security.junk.model.JunkRef;
import com.smart.antivrus.security.junk.model.JunkScanCancel;
import com.smart.antivrus.security.junk.model.JunkScanDone;
import com.smart.antivrus.security.junk.model.JunkScanStart;
import com.smart.antivrus.security.junk.model.JunkStats;
import com.smart.antivrus.security.junk.model.SizeHolder;
import com.smart.antivrus.security.main.App;
import com.smart.antivrus.security.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class JCActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = JCActivity.class.getSimpleName();
    private String fromSource;
    /**
     * The five category groups in initJunkGroups order. They are shared with the list adapter, and
     * finishScanning hands them to App as the pending result.
     */
    ArrayList<JunkMergeList> junkGroups = new ArrayList<JunkMergeList>();
    /**
     * Byte count that updateSizeText formats into the number and unit views.
     */
    public long totalSize;
    private TextView junkSizeText;
    private TextView unitText;
    private RelativeLayout scanningLayout;
    private JunkMessageHandler handler;
    private ExpandableStickyListHeadersListView junkList;
    private JunkListAdapter junkAdapter;
    private LocationInfoBean locationInfo;
    private AppCacheLoader storageHelper;
    /**
     * Set on the main thread by JunkGroupsReady and read by the polling thread started in
     * startScan. Together with itemsLoaded it ends that thread's loop.
     */
    private boolean groupsLoaded;
    private boolean itemsLoaded;
    private App app;

    /**
     * Per-category completion flags. startScan seeds or resets them, each Rank event sets one, and
     * message 6 is sent when all five are true.
     */
    public static boolean clipboardDone;
    public static boolean apkDone;
    public static boolean residualDone;
    public static boolean cacheDone;
    public static boolean memoryDone;

    public static List<String> cleanPaths = new ArrayList<String>();
    public static List<String> keepPaths = new ArrayList<String>();
    public static List<String> savedPaths = new ArrayList<String>();
    /**
     * Flags for the five scan categories, kept in static storage so they outlive this activity.
     * cleanSelectedItems replaces them with the adapter's checked groups, and startScan reads them
     * in that group order: cache, apk, residual, ad cache, memory (with the clipboard).
     */
    public static boolean[] cachedScanFlags = {false, false, false, false, false};
    /**
     * When true, finishScanning leaves App's pending result as it was.
     */
    private boolean scanCanceled;
    /**
     * When true, finishScanning clears App's pending result instead of storing the groups.
     */
    private boolean cacheCleared;
    /**
     * When true, TextHolder and JunkItemHolder events are dropped before reaching the handler.
     */
    private boolean isStopped;
    /**
     * Holds the details list of the most recent type-2 item from JunkItemHolder.
     */
    private List scanInnerPaths;
    /**
     * Set by cancelScan, and so by every finish(). After that, BoostItemHolder events are ignored.
     */
    private Boolean finishRequested = false;
    private JunkReceiver packageReceiver;
    private Boolean hasResult;
    /**
     * Kept so onDestroy can cancel the infinitely repeating wave animation.
     */
    AnimatorSet waveAnimator;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clear);
        fromSource = getIntent().getStringExtra("from");
        locationInfo = new LocationInfoBean(this);
        app = (App) getApplication();
        handler = new JunkMessageHandler(this);
        CleanFinishActivity.preloadAds(3);
        initJunkGroups();
        storageHelper = new AppCacheLoader(this);
        // onResume registers as well, so each registration is guarded to avoid registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Listens for package removals. onDestroy unregisters this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        packageReceiver = new JunkReceiver();
        registerReceiver(packageReceiver, filter);
        // Opening from the toolbar records the current time under the notify_optimize_tip_time key
        // of the config store.
        if("toolbar".equals(fromSource)) {
            DeviceUtils.putValue(this, "config", "notify_optimize_tip_time", System.currentTimeMillis());
        }
        initViews();
        startWaveAnimation();
        long lastCleanTime = DeviceUtils.getLastCleanTime(this);
        // a clean within the last five minutes reuses the previous scan flags
        if (System.currentTimeMillis() - lastCleanTime < 300000L) {
            // Counts the stored flags. All five set means every category was cleaned recently, so
            // the screen skips straight to the finish page. Otherwise the scan resumes with those
            // flags marking categories as done. For example, {true,false,true,true,false} counts
            // 3, and startScan then marks cache and residual done while apk, memory and clipboard
            // still run.
            if (cachedScanFlags != null) {
                int checkCount = 0;
                for (int i = 0; i < cachedScanFlags.length; i++) {
                    if (cachedScanFlags[i]) {
                        checkCount++;
                    }
                }
                if (checkCount == 5) {
                    startFinishActivity();
                    this.finish();
                } else {
                    startService(new Intent(this, SecurityLocalService.class));
                    startScan(cachedScanFlags);
                }
            }
        } else {
            // An older clean drops the stored flags, and the scan starts with every category not
            // done.
            cachedScanFlags = null;
            startService(new Intent(this, SecurityLocalService.class));
            startScan(null);
        }
    }

    private void initViews() {
        scanningLayout = (RelativeLayout) findViewById(R.id.rl_junk_scaning);
        findViewById(R.id.junk_clear_bottom_button).setOnClickListener(this);
        findViewById(R.id.ll_title).setOnClickListener(this);
        junkList = (ExpandableStickyListHeadersListView) findViewById(R.id.list);
        junkList.setDivider(null);
        junkAdapter = new JunkListAdapter(this, junkGroups);
        if (junkList != null) {
            junkList.setAdapter(junkAdapter);
            // Child layout stays blocked while scanning. finishScanning unblocks it.
            junkList.setBlockLayoutChildren(true);
            junkList.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {

                @Override
                public void onHeaderClick(StickyListHeadersListView lv, View header, int itemPosition, long headerId, boolean currentlySticky) {
                    // Clicking a header toggles its section. The arrow icon is rotated to 90
                    // degrees when the section expands and back to 0 when it collapses.
                    float rotation = 0;
                    if (!junkList.isHeaderCollapsed(headerId)) {
                        junkList.collapse(headerId);
                    } else {
                        junkList.expand(headerId);
                        rotation = 90;
                    }
                    header.findViewById(R.id.icon).setRotation(rotation);
                }
            });
        }
        junkSizeText = (TextView) findViewById(R.id.junk_size_text);
        unitText = (TextView) findViewById(R.id.unit);
    }

    @Override
    public void onBackPressed() {
        // These three entry points return to MainActivity with CLEAR_TOP and from=onBack instead
        // of going to the previous screen. Any other source uses normal back handling.
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "desktop".equals(fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onBack");
            startActivity(intent);
            this.finish();
        } else {
            super.onBackPressed();
            this.finish();
        }
    }

    /**
     * Builds the five groups in a fixed order: cache, obsolete APKs, residual files, ad cache,
     * memory. finishScanning relies on the cache group being at index 0. The memory group is not
     * refreshed.
     */
    private void initJunkGroups() {
        junkGroups.clear();
        // Resets the shared loading flag before the groups are rebuilt.
        JunkLoadState.loading = false;
        JunkMergeList group = new JunkMergeList();
        JunkStats stats = new JunkStats();
        stats.kind = R.string.cache_junk;
        stats.totalSize = 0;
        group.setPayload(stats);
        group.enabled = true;
        group.enable();
        junkGroups.add(group);

        JunkMergeList apkGroup = new JunkMergeList();
        JunkStats apkStats = new JunkStats();
        apkStats.kind = R.string.obsolete_apks;
        apkStats.totalSize = 0;
        apkGroup.setPayload(apkStats);
        apkGroup.enabled = true;
        apkGroup.enable();
        junkGroups.add(apkGroup);

        JunkMergeList residualsGroup = new JunkMergeList();
        JunkStats apkResidualsStats = new JunkStats();
        apkResidualsStats.kind = R.string.redisual_junk_files;
        apkResidualsStats.totalSize = 0;
        residualsGroup.setPayload(apkResidualsStats);
        residualsGroup.enabled = true;
        residualsGroup.enable();
        junkGroups.add(residualsGroup);

        JunkMergeList adGroup = new JunkMergeList();
        JunkStats adStats = new JunkStats();
        adStats.kind = R.string.ad_cache;
        adStats.totalSize = 0;
        adGroup.setPayload(adStats);
        adGroup.enabled = true;
        adGroup.enable();
        junkGroups.add(adGroup);

        // No enable() call here, unlike the four groups above.
        JunkMergeList memoryGroup = new JunkMergeList();
        JunkStats memoryStats = new JunkStats();
        memoryStats.kind = R.string.memory_boost;
        memoryStats.totalSize = 0;
        memoryGroup.setPayload(memoryStats);
        memoryGroup.enabled = true;
        junkGroups.add(memoryGroup);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued handler messages so none run after the views are gone.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(packageReceiver);
        // Unregistering also ends the polling thread in startScan, which returns once this
        // activity is no longer registered.
        EventBus.getDefault().unregister(this);
        // The wave animation repeats forever, so it must be stopped here.
        waveAnimator.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view under this class's simple name.
        Tracker tracker = App.instance.getTracker();
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        App.postStartEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    private void startScan(boolean[] cachedFlags) {
        if (cachedFlags != null) {
            // The index order here is the group order of the array stored by cleanSelectedItems:
            // 0 cache, 1 apk, 2 residual, 3 ad cache (ended with residual), 4 memory and clipboard.
            apkDone = cachedFlags[1];
            cacheDone = cachedFlags[0];
            residualDone = cachedFlags[2];
            // Index 4 drives both memory and clipboard, so a reused memory flag also skips the
            // clipboard read.
            memoryDone = cachedFlags[4];
            clipboardDone = cachedFlags[4];
        } else {
            clipboardDone = false;
            apkDone = false;
            residualDone = false;
            cacheDone = false;
            memoryDone = false;
        }
        // Clears any result an earlier finishScanning left in App, along with the global
        // completion flag, before scanning again.
        app.setPending(null);
        app.setFirstLaunchTime(0);
        GlobalState.junkCompleted = false;
        // Every 200 ms this thread restarts the service and posts JunkGroupsPing and
        // JunkItemsPing again. It stops once the main-thread subscribers have seen both
        // JunkGroupsReady and JunkItemsReady, or, posting nothing more, once the screen has left
        // the event bus at destroy. ClipboardScanStart is posted only when the clipboard category
        // is not already marked done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!groupsLoaded || !itemsLoaded) {
                    SystemClock.sleep(200);
                    if (!EventBus.getDefault().isRegistered(JCActivity.this))
                        return;
                    startService(new Intent(JCActivity.this, SecurityLocalService.class));
                    EventBus.getDefault().post(new JunkGroupsPing());
                    EventBus.getDefault().post(new JunkItemsPing());
                }
                // Posted once, from the background thread, after both ready events have arrived.
                // The clipboard pass is requested only if it is not already done.
                EventBus.getDefault().post(new JunkScanStart());
                if (!clipboardDone)
                    EventBus.getDefault().post(new ClipboardScanStart());
            }
        }).start();
        // After 15 seconds the scan is cancelled and message 6 is sent whatever the flags say. If
        // Rank events already completed all five categories, message 6 is therefore sent twice.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new JunkScanCancel());
                notifyScanDone();
            }
        }, 15000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkGroupsReady holder) {
        // Satisfies half of the polling thread's exit condition.
        groupsLoaded = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkItemsReady holder) {
        itemsLoaded = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextHolder holder) {
        // Forwards progress text to the handler as message 5.
        if (isStopped)
            return;
        String text = holder.getText();
        Message message = Message.obtain(null, 5);
        message.obj = text;
        handler.sendMessage(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoostItemHolder holder) {
        // Boost items are ignored after a cancel, or once finishScanning has stored a completed
        // result.
        if (finishRequested)
            return;
        if (GlobalState.junkCompleted)
            return;
        // Memory is a float and is truncated to whole bytes when passed to JunkItem. The app's
        // name goes out first as message 5, then the item as message 7.
        float bytesTotal = holder.getInfo().getMemory();
        String packageName = holder.getInfo().getPackageName();
        String summary = holder.getInfo().getName();
        boolean selectable = holder.getInfo().isSelectable();
        Message message = Message.obtain(null, 5);
        message.obj = summary;
        handler.sendMessage(message);

        JunkItem info = new JunkItem(4, null, (long) bytesTotal, packageName, 2, true, "", summary, null, null);
        info.selectable = selectable;
        // The app's uid is carried in the item's count field.
        info.count = holder.getInfo().getUid();
        info.hidden = holder.getInfo().isHidden();
        message = Message.obtain(null, 7);
        message.obj = info;
        handler.sendMessage(message);
    }

    /**
     * Returns true when path lies below some root's Android/data/ folder and its first segment
     * there is a key of App's cache map. For root /storage/emulated/0 and path
     * /storage/emulated/0/Android/data/com.example.app/cache, the segment is com.example.app. A
     * path equal to the folder itself is skipped by the length check. An exception is printed and
     * the result found so far is returned.
     */
    private boolean isInAppDataPath(String path) {
        boolean isValid = false;
        try {
            for (String root : storageHelper.getRoots()) {
                String rootPath = root + "/Android/data/";
                if (path.startsWith(rootPath) && path.length() > rootPath.length()) {
                    String pkgPath = path.substring(rootPath.length());
                    int cutIndex = pkgPath.indexOf("/");
                    if (cutIndex >= 0) {
                        if (app.getCacheMap().containsKey(pkgPath.substring(0, cutIndex))) {
                            isValid = true;
                        }
                    } else {
                        if (app.getCacheMap().containsKey(pkgPath)) {
                            isValid = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Rank holder) {
        // Values 1 to 5 mark clipboard, apk, residual, cache and memory as done. Each case then
        // sends message 6 only if the other four flags are already true.
        switch (holder.getValue()) {
            case 1: {
                // Non-empty clipboard text becomes a checked item whose size is the text length
                // and whose extra holds the text, sent as message 7.
                String text = readClipboardText();
                if (!TextUtils.isEmpty(text)) {
                    JunkItem info = new JunkItem(4, null, text.length(), getString(R.string.clipboard), 2, true, "", getString(R.string.clipboard), null, null);
                    info.checked = true;
                    info.extra = text;
                    Message msg = Message.obtain(null, 7);
                    msg.obj = info;
                    handler.sendMessage(msg);
                }

                clipboardDone = true;
                if (apkDone && residualDone && cacheDone && memoryDone)
                    notifyScanDone();
                break;
            }

            case 2:
                if (memoryDone) {
                }
                apkDone = true;
                if (clipboardDone && residualDone && cacheDone && memoryDone)
                    notifyScanDone();
                break;

            case 3:
                residualDone = true;
                if (apkDone && clipboardDone && cacheDone && memoryDone)
                    notifyScanDone();
                break;

            case 4:
                cacheDone = true;
                if (apkDone && residualDone && clipboardDone && memoryDone)
                    notifyScanDone();
                break;

            case 5:
                if (apkDone) {
                }
                memoryDone = true;
                if (apkDone && residualDone && clipboardDone && cacheDone)
                    notifyScanDone();
                break;

            default:
                break;
        }
    }

    private void notifyScanDone() {
        handler.sendEmptyMessage(6);
    }

    public void refreshAdapter() {
        junkAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    void finishScanning() {
        // Visibility is posted to the button's queue, while enabled state and label are set right
        // away.
        scanningLayout.setVisibility(View.GONE);
        final TextView bottomButton = (TextView) findViewById(R.id.junk_clear_bottom_button);
        bottomButton.post(new Runnable() {

            @Override
            public void run() {
                bottomButton.setVisibility(View.VISIBLE);
            }
        });
        bottomButton.setEnabled(true);
        bottomButton.setText(R.string.lock_clean);
        try {
            EventBus.getDefault().post(new JunkScanDone());
            // Lets the list lay out its children again now that scanning is over.
            junkList.setBlockLayoutChildren(false);
            try {
                // Buckets the cache group's items by their JunkItem category. Every payload is
                // cast to JunkItem, so any other payload throws, is caught below, and leaves the
                // group in whatever state it reached.
                HashMap<Integer, List<BaseJunk>> cacheInfoMap = new HashMap<Integer, List<BaseJunk>>();
                if (junkGroups != null && junkGroups.get(0) != null) {
                    List<BaseJunk> junkItems = junkGroups.get(0).getItems();
                    if (junkItems != null) {
                        for (final BaseJunk junk : junkItems) {
                            if (cacheInfoMap.keySet().contains(((JunkItem) junk.getPayload()).category)) {
                                cacheInfoMap.get(((JunkItem) junk.getPayload()).category).add(junk);
                            } else {
                                cacheInfoMap.put(((JunkItem) junk.getPayload()).category, new ArrayList<BaseJunk>() {{
                                    add(junk);
                                }});
                            }
                        }
                    }
                }

                // Selected and total sizes are read before clear() and written back into the
                // payload after regrouping.
                long selectedSize = junkGroups != null ? junkGroups.get(0).getSelectedSize() : 0;
                Long totalSize = junkGroups != null ? junkGroups.get(0).getTotalSize() : null;

                if (junkGroups != null)
                    junkGroups.get(0).clear();

                // regroup the cache items by file type in a fixed order
                for (Integer key : cacheInfoMap.keySet()) {
                    // The result order is categories 1 and 7, then 41, then 0, then all others in
                    // HashMap iteration order. For example, keys {0, 3, 7, 41} give the items of
                    // 7, then 41, then 0, then 3.
                    if (key == 1 || key == 7)
                        junkGroups.get(0).getItems().addAll(cacheInfoMap.get(key));
                }

                for (Integer key : cacheInfoMap.keySet()) {
                    if (key == 41)
                        junkGroups.get(0).getItems().addAll(cacheInfoMap.get(key));
                }

                for (Integer key : cacheInfoMap.keySet()) {
                    if (key == 0)
                        junkGroups.get(0).getItems().addAll(cacheInfoMap.get(key));
                }

                for (Integer key : cacheInfoMap.keySet()) {
                    if (key != 0 && key != 1 && key != 41 && key != 7) {
                        junkGroups.get(0).getItems().addAll(cacheInfoMap.get(key));
                    }
                }
                ((JunkStats) junkGroups.get(0).getPayload()).totalSize = totalSize;
                ((JunkStats) junkGroups.get(0).getPayload()).selectedSize = selectedSize;
                junkGroups.get(0).enable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unless cancelled, the groups are stored in App with the current time, and
            // GlobalState.junkCompleted is set, which makes later BoostItemHolder events ignored.
            // If cacheCleared is set, App's pending result is cleared instead.
            if (!scanCanceled) {
                if (cacheCleared) {
                    app.setPending(null);
                    app.setFirstLaunchTime(0);
                } else {
                    app.setPending(junkGroups);
                    app.setFirstLaunchTime(System.currentTimeMillis());
                    GlobalState.junkCompleted = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts cancel and Stub events and sets finishRequested. Because finish() calls this, every
     * exit from the screen cancels the scan.
     */
    public void cancelScan() {
        EventBus.getDefault().post(new JunkScanCancel());
        EventBus.getDefault().post(new Stub());
        this.finishRequested = true;
    }

    /**
     * Uses the text-only clipboard API and returns trimmed text. It returns an empty string when
     * there is no clipboard, no text, or any exception.
     */
    private String readClipboardText() {
        String text;
        try {
            @SuppressWarnings("deprecation")
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasText())
                text = String.valueOf(clipboard.getText());
            else
                text = "";
            text = text == null ? "" : text;
        } catch (Exception e) {
            text = "";
        }
        return text.trim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkItemHolder holder) {
        // Set for every item, even when the screen is stopped.
        hasResult = true;
        if (isStopped)
            return;
        Message msg;
        int what = 0;
        // Maps the item type to a handler message: 1 to 3, 2 to 2 (keeping its details), 3 to 4, 5
        // to 8, 8 to 12 and 10 to 16. Any other type is sent as message 0.
        switch (holder.getItem().type) {
            case 1:
                what = 3;
                break;
            case 2:
                what = 2;
                scanInnerPaths = holder.getItem().details;
                break;
            case 3:
                what = 4;
                break;
            case 5:
                // A type-5 item whose path is inside a known app's Android/data folder is dropped
                // without any message.
                if (holder.getItem().absPath != null)
                    if (isInAppDataPath(holder.getItem().absPath))
                        return;
                what = 8;
                break;
            case 8:
                what = 12;
                break;
            case 10:
                what = 16;
                break;
            default:
                break;
        }
        msg = Message.obtain(null, what);
        msg.obj = holder.getItem();
        handler.sendMessage(msg);
    }

    @SuppressWarnings("deprecation")
    public void scrollToSelectedItem() {
        int screenPosition = 0;
        for (int i = 0; i < junkGroups.size(); i++) {
            JunkMergeList junkGroup = junkGroups.get(i);
            for (int j = 0; j < junkGroup.items.size(); j++) {
                BaseJunk item = junkGroup.items.get(j);
                JunkItem child = item != null ? (JunkItem) item.getPayload() : null;
                if (junkAdapter.isItemChecked(child)) {
                    junkList.setSelection(screenPosition + j);
                    return;
                }
            }
            screenPosition += junkGroup.items.size();
        }
    }

    @SuppressWarnings("deprecation")
    protected void cleanSelectedItems() {
        // Scrolls and disables the list, then posts the work so it runs after the list has handled
        // those changes.
        scrollToSelectedItem();
        junkList.setEnabled(false);
        junkList.post(new Runnable() {
            @Override
            public void run() {
                baseCleanJunks();
            }

            private void baseCleanJunks() {
                // Keeps the adapter's groupChecked array itself, not a copy, together with the
                // clean time. onCreate reads both when the screen reopens within five minutes.
                cachedScanFlags = junkAdapter.groupChecked;
                DeviceUtils.saveLastCleanTime(App.applicationContext, System.currentTimeMillis());
                collectSelectedJunk();
            }

            private void collectSelectedJunk() {
                for (int i = 0; i < junkGroups.size(); i++) {
                    JunkMergeList junkGroup = junkGroups.get(i);
                    for (int j = 0; j < junkGroup.items.size(); j++) {
                        BaseJunk item = junkGroup.items.get(j);
                        JunkItem child = item != null ? (JunkItem) item.getPayload() : null;
                        // Each checked item is posted as its own JunkRef with index 1, and the
                        // cleaning screen opens after all of them.
                        if (junkAdapter.isItemChecked(child)) {
                            JunkRef junkRef = new JunkRef();
                            junkRef.setIndex(1);
                            junkRef.setJunk(item);
                            EventBus.getDefault().post(junkRef);
                        }
                    }
                }
                openCleaning();
            }

            private void openCleaning() {
                startCleaningActivity();
            }
        });
    }

    /**
     * Copies bytesTotal to size, name to path and summary to title, and marks the file visible.
     */
    public static JunkFile toJunkFile(FileScanInfo info) {
        JunkFile junk = new JunkFile();
        junk.visible = true;
        junk.size = info.bytesTotal;
        junk.path = info.name;
        junk.title = info.summary;
        return junk;
    }

    public void sendSizeUpdate(long size) {
        // Sends the size to the handler as message 1, carried as a boxed Long.
        Message msg = Message.obtain(null, 1);
        msg.obj = size;
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same exit routing as onBackPressed, except that other sources just finish.
            case R.id.ll_title:
                if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "desktop".equals(fromSource)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "onBack");
                    startActivity(intent);
                    this.finish();
                } else {
                    this.finish();
                }
                break;
            case R.id.junk_clear_bottom_button:
                // Starts the clean, logs a click event tagged with the country, and hides the
                // button.
                cleanSelectedItems();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(JCActivity.this, "click_jc_btn_count", map);
                v.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void updateSizeText() {
        // Picks the largest unit whose threshold is reached and shifts the value down, truncating.
        // For example, 1572864 bytes is 1.5 MB and shows as 1 with the MB label.
        if (totalSize >= 1073741824L) {
            junkSizeText.setText(String.format(Locale.getDefault(), "%d", totalSize >> 30));
            unitText.setText(R.string.gb);
        } else if (totalSize >= 1048576L) {
            junkSizeText.setText(String.format(Locale.getDefault(), "%d", totalSize >> 20));
            unitText.setText(R.string.mb);
        } else if (totalSize >= 1024L) {
            junkSizeText.setText(String.format(Locale.getDefault(), "%d", totalSize >> 10));
            unitText.setText(R.string.kb);
        } else {
            junkSizeText.setText(String.format(Locale.getDefault(), "%d", totalSize));
            unitText.setText(R.string.b);
        }
    }

    @Subscribe
    public void onEventMainThread(SizeHolder event) {
        long size;
        String unit;
        if (event.size >= 1073741824L) {
            size = event.size >> 30;
            unit = "GB";
        } else if (event.size >= 1048576L) {
            size = event.size >> 20;
            unit = "MB";
        } else if (event.size >= 1024L) {
            size = event.size >> 10;
            unit = "KB";
        } else {
            size = event.size;
            unit = "B";
        }
        junkSizeText.setText(String.format(Locale.getDefault(), "%d", size));
        unitText.setText(unit);
    }

    public static void postSizeUpdate(long size) {
        // Goes through EventBus, so it reaches whichever instance is registered for SizeHolder.
        EventBus.getDefault().post(new SizeHolder(size));
    }

    @Subscribe
    public void onEventMainThread(FinishTarget event) {
        Intent intent = new Intent(this, event.getTargetActivity());
        intent.putExtra("size", junkSizeText.getText().toString() + unitText.getText().toString());
        intent.putExtra("from", JCActivity.class.getSimpleName());
        if (getIntent().getBooleanExtra("flag_from_inner_button", false)) {
            intent.putExtra("flag_from_inner_button", true);
        }
        startActivity(intent);
        finish();
    }

    public void startCleaningActivity() {
        Intent intent = new Intent(this, CleaningJunkActivity.class);
        // The displayed number is parsed back to an Integer and the unit is sent separately,
        // unlike the finish screens, which get them joined.
        intent.putExtra("size", Integer.valueOf(junkSizeText.getText().toString()));
        intent.putExtra("unit", unitText.getText().toString());
        intent.putExtra("from", JCActivity.class.getSimpleName());
        if (getIntent().getBooleanExtra("flag_from_inner_button", false)) {
            intent.putExtra("flag_from_inner_button", true);
        }
        startActivity(intent);
        finish();
    }

    public void startFinishActivity() {
        Intent intent = new Intent(this, JCFinishActivity.class);
        // Used when every category was cleaned within the last five minutes. It marks the result
        // as just cleaned and passes on the original source.
        intent.putExtra("size", junkSizeText.getText().toString() + unitText.getText().toString());
        intent.putExtra("from", JCActivity.class.getSimpleName());
        intent.putExtra("fromTag", fromSource);
        intent.putExtra("isJustCleaned", true);
        intent.putExtra("flag_from_inner_button", false);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Every finish also cancels the scan and sets finishRequested.
        super.finish();
        cancelScan();
    }

    private void startWaveAnimation() {
        // Each of the five waves scales from waveSizeList[i]/waveSizeList[i+1] to full size, so
        // the list needs one more entry than there are waves. Wave 0 grows from 0, and wave 1 from
        // roughly 46/80.
        final ImageView[] waves = findWaveViews();
        final int[] waveSizeList = new int[]{0, AdLayoutUtil.dpToPx(this, 46), AdLayoutUtil.dpToPx(this, 80), AdLayoutUtil.dpToPx(this, 126),
                AdLayoutUtil.dpToPx(this, 190), AdLayoutUtil.dpToPx(this, 290)};

        ObjectAnimator[] animatorList = new ObjectAnimator[waves.length];
        for (int i = 0; i < waves.length; i++) {
            PropertyValuesHolder animatorX = PropertyValuesHolder.ofFloat(View.SCALE_X, waveSizeList[i] * 1.0f / waveSizeList[i + 1], 1.0f);
            PropertyValuesHolder animatorY = PropertyValuesHolder.ofFloat(View.SCALE_Y, waveSizeList[i] * 1.0f / waveSizeList[i + 1], 1.0f);
            // Alpha starts at 0.2*(5-i) and ends at half that, except the outermost wave, which
            // fades to 0. For example, wave 0 goes from 1.0 to 0.5 and wave 4 from 0.2 to 0.
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.2f * (waves.length - i), i == waves.length - 1 ? 0.0F : 0.1f * (waves.length - i));
            ObjectAnimator animatorProperty = ObjectAnimator.ofPropertyValuesHolder(waves[i], animatorX, animatorY, alpha);
            animatorProperty.setInterpolator(new LinearInterpolator());
            animatorProperty.setDuration(1000L);
            animatorProperty.setRepeatCount(ValueAnimator.INFINITE);
            animatorProperty.setRepeatMode(ValueAnimator.RESTART);
            animatorList[i] = animatorProperty;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(animatorList[0]);
        // Every call attaches to animatorList[0]. It is set to play after a 1000 ms delay, and
        // the other waves play with it.
        for (int i = 1; i < animatorList.length; i++) {
            builder.after(1000L);
            builder.with(animatorList[i]);
        }
        // Saved for onDestroy, which cancels it.
        waveAnimator = animatorSet;
        animatorSet.start();
    }

    private ImageView[] findWaveViews() {
        // Array order sets each wave's index: wave_1 gets the smallest start scale and the highest
        // alpha.
        return new ImageView[]{(ImageView) findViewById(R.id.wave_1), (ImageView) findViewById(R.id.wave_2),
                (ImageView) findViewById(R.id.wave_3), (ImageView) findViewById(R.id.wave_4),
                (ImageView) findViewById(R.id.wave_5)};
    }

}
