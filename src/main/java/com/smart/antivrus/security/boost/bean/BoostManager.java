package com.smart.antivrus.security.boost.bean;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Telephony;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.smart.antivrus.security.common.model.BoostItemHolder;
import com.smart.antivrus.security.common.model.Rank;
import com.smart.antivrus.security.common.model.ScanState;
import com.smart.antivrus.security.common.util.PackageListUtil;
import com.smart.antivrus.security.junk.cache.IgnoreListManager;
import com.smart.antivrus.security.junk.model.JunkScanStart;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the running apps that may be stopped and stops them. When the junk scan starts
 * (JunkScanStart) each one is posted as a BoostItemHolder, then Rank(5) ends the memory category;
 * a ScanState names a checked memory entry by the uid it was listed with, and that app is stopped.
 */
public class BoostManager {
    private static BoostManager instance;
    private Context context;
    private ActivityManager activityManager;
    /**
     * The apps of the last listing by uid, so a ScanState can be matched to its package.
     */
    private final Map<Integer, ProcessInfo> listed = new LinkedHashMap<Integer, ProcessInfo>();

    private BoostManager(Context context) {
        this.context = context.getApplicationContext();
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static synchronized BoostManager getInstance(Context context) {
        if (instance == null) {
            instance = new BoostManager(context);
        }
        return instance;
    }

    /**
     * Joins the event bus; creates no Handler, so it may run on a thread without a Looper.
     */
    public void start() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        synchronized (BoostManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * The default SMS app, never to be stopped: a stopped app gets no broadcasts, so no messages.
     * Null where the system has none (below API 19 or no SMS app).
     */
    public static String getExcludedPackage(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    /**
     * The running apps that may be stopped, one entry per package with the memory of all its
     * processes: not system apps, not this app, not on the ignore list (the user's, the built-in
     * whitelist and the defaults), not the core system packages and not the excluded package.
     * Processes come from the ActivityManager and, above API 21 where it only reports this app,
     * from /proc.
     */
    public List<ProcessInfo> loadRunningApps() {
        Set<String> skipped = new HashSet<String>(IgnoreListManager.getInstance(context).getEffectiveIgnoreList());
        skipped.addAll(PackageListUtil.getSystemPackages());
        skipped.add(context.getPackageName());
        String excluded = getExcludedPackage(context);
        if (excluded != null) {
            skipped.add(excluded);
        }

        Map<String, List<Integer>> pids = new LinkedHashMap<String, List<Integer>>();
        List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (RunningAppProcessInfo process : processes) {
                addProcess(pids, process.processName, process.pid);
            }
        }
        if (Build.VERSION.SDK_INT > 21) {
            for (AndroidAppProcess process : AndroidProcesses.getRunningAppProcesses()) {
                addProcess(pids, process.name, process.pid);
            }
        }

        PackageManager pm = context.getPackageManager();
        List<ProcessInfo> apps = new ArrayList<ProcessInfo>();
        for (Map.Entry<String, List<Integer>> entry : pids.entrySet()) {
            if (skipped.contains(entry.getKey())) {
                continue;
            }
            ApplicationInfo appInfo;
            try {
                appInfo = pm.getApplicationInfo(entry.getKey(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if ((appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                continue;
            }
            int[] pidArray = new int[entry.getValue().size()];
            for (int i = 0; i < pidArray.length; i++) {
                pidArray[i] = entry.getValue().get(i);
            }
            long memory = 0;
            for (Debug.MemoryInfo memoryInfo : activityManager.getProcessMemoryInfo(pidArray)) {
                // kB to bytes, the measure OutCleanActivity shows
                memory += memoryInfo.getTotalPrivateDirty() * 1024L;
            }
            ProcessInfo info = new ProcessInfo();
            info.packageName = appInfo.packageName;
            info.label = appInfo.loadLabel(pm).toString();
            info.memory = memory;
            info.uid = appInfo.uid;
            info.selectable = true;
            info.hidden = false;
            apps.add(info);
        }
        synchronized (listed) {
            listed.clear();
            for (ProcessInfo info : apps) {
                listed.put(info.uid, info);
            }
        }
        return apps;
    }

    /**
     * A process "pkg:remote" belongs to the package "pkg"; each pid is kept once.
     */
    private static void addProcess(Map<String, List<Integer>> pids, String processName, int pid) {
        if (processName == null) {
            return;
        }
        String packageName = processName.split(":")[0];
        List<Integer> list = pids.get(packageName);
        if (list == null) {
            list = new ArrayList<Integer>();
            pids.put(packageName, list);
        }
        if (!list.contains(pid)) {
            list.add(pid);
        }
    }

    public void stop(String packageName) {
        activityManager.killBackgroundProcesses(packageName);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(JunkScanStart event) {
        for (ProcessInfo info : loadRunningApps()) {
            EventBus.getDefault().post(new BoostItemHolder(info));
        }
        EventBus.getDefault().post(new Rank(5));
    }

    /**
     * JunkCleaner builds the ScanState of a memory entry with the entry's count, the uid it was
     * listed with, as the type. The clipboard entry is listed with count 0, and cleaning it empties
     * the clipboard.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ScanState event) {
        ProcessInfo info;
        synchronized (listed) {
            info = listed.get(event.getType());
        }
        if (info != null) {
            stop(info.packageName);
        } else if (event.getType() == 0) {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
        }
    }
}
