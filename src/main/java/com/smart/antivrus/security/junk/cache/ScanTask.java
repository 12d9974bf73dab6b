package com.smart.antivrus.security.junk.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.bean.FileScanInfo;
import com.smart.antivrus.security.common.model.JunkItemHolder;
import com.smart.antivrus.security.common.model.Rank;
import com.smart.antivrus.security.common.model.TextHolder;
import com.smart.antivrus.security.common.util.AppCacheLoader;
import com.smart.antivrus.security.junk.model.JunkItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One junk scan on its own thread. Each finding goes out as a JunkItemHolder, progress as
 * TextHolder, and each category ends with a Rank: 4 caches, 2 APK files, 3 residual folders and
 * ad caches. A cancelled task posts nothing more.
 */
public final class ScanTask extends Thread {
    /**
     * How long the cache pass waits for the system to answer the size requests.
     */
    private static final long SIZE_WAIT_MS = 20000L;
    final Context context;
    long lastSize = 0L;
    long cacheSize = 0L;
    long totalSize = 0L;
    boolean hasError = false;
    volatile int completedCount = 0;
    private volatile boolean cancelled = false;
    private List junkList;
    private Set<String> ignored = new HashSet<String>();
    private Set whitelist;
    private Map apps;
    private int maxDepth;
    private int types;

    /**
     * junkList holds the junk rules, packages and lazyApps the packages whose files stay out,
     * whitelist the paths kept out (with all below them), apps the installed package-to-label
     * map, count the folder depth of the file search and type the kinds looked for (bit n for
     * JunkItem type n).
     */
    public ScanTask(Context service, List junkList, Set packages, HashSet lazyApps, Set whitelist, Map apps, int count, int type) {
        this.context = service;
        this.junkList = junkList;
        this.ignored.addAll(packages);
        this.ignored.addAll(lazyApps);
        this.whitelist = whitelist;
        this.apps = apps;
        this.maxDepth = count;
        this.types = type;
    }

    public void cancel() {
        this.cancelled = true;
    }

    static void updateCurrentName(ScanTask task, String name) {
        task.post(new TextHolder(name));
    }

    @Override
    public void run() {
        Map<String, String> installed;
        synchronized (apps) {
            installed = new HashMap<String, String>(apps);
        }
        List<String> roots = new AppCacheLoader(context).getRoots();
        if (wants(2) && !scanCaches(installed, roots) || !post(new Rank(4))) {
            return;
        }
        for (int i = 0; wants(1) && i < roots.size(); i++) {
            if (!findApks(new File(roots.get(i)), 1)) {
                return;
            }
        }
        if (!post(new Rank(2))) {
            return;
        }
        if (wants(5) && !scanResiduals(installed, roots) || wants(10) && !scanRules(installed, roots, "adcache", 10)) {
            return;
        }
        post(new Rank(3));
    }

    private boolean wants(int itemType) {
        return (types & (1 << itemType)) != 0;
    }

    /**
     * False, posting nothing, once the task is cancelled.
     */
    private boolean post(Object event) {
        if (cancelled) {
            return false;
        }
        EventBus.getDefault().post(event);
        return true;
    }

    /**
     * One system-cache entry (category 1) whose details are the apps with cache, as the system
     * measures them, then each app's cache folder on shared storage.
     */
    private boolean scanCaches(Map<String, String> installed, List<String> roots) {
        List<FileScanInfo> results = Collections.synchronizedList(new ArrayList<FileScanInfo>());
        PackageManager pm = context.getPackageManager();
        int asked = 0;
        for (String pkg : installed.keySet()) {
            if (ignored.contains(pkg)) {
                continue;
            }
            try {
                pm.getPackageSizeInfo(pkg, new CacheSizeObserver(this, pkg, results));
                asked++;
            } catch (Exception e) {
                // the call is gone from API 26 on
                hasError = true;
                break;
            }
        }
        long deadline = System.currentTimeMillis() + SIZE_WAIT_MS;
        while (completedCount < asked && !cancelled && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        if (!results.isEmpty()) {
            String name = context.getString(R.string.system_cache);
            JunkItem system = new JunkItem(2, null, totalSize, name, 0, true, "", name, null, null);
            system.category = 1;
            system.details = new ArrayList<FileScanInfo>(results);
            if (!post(new JunkItemHolder(system))) {
                return false;
            }
        }
        for (String root : roots) {
            for (String pkg : installed.keySet()) {
                File cache = new File(root, "Android/data/" + pkg + "/cache");
                long size = ignored.contains(pkg) || isKept(cache) ? 0 : sizeOf(cache);
                if (size > 0 && !post(new JunkItemHolder(new JunkItem(2, null, size, installed.get(pkg), 0, true, cache.getPath(), installed.get(pkg), cache.getPath(), null)))) {
                    return false;
                }
            }
        }
        return !cancelled;
    }

    /**
     * APK files down to maxDepth folder levels below a root.
     */
    private boolean findApks(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null || isKept(dir)) {
            return !cancelled;
        }
        for (File file : files) {
            if (cancelled) {
                return false;
            }
            if (file.isDirectory()) {
                if (depth < maxDepth && !findApks(file, depth + 1)) {
                    return false;
                }
            } else if (file.getName().toLowerCase(Locale.US).endsWith(".apk") && !isKept(file)) {
                String label = file.getName();
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
                    if (info != null && ignored.contains(info.packageName)) {
                        continue;
                    }
                    if (info != null && info.applicationInfo != null) {
                        info.applicationInfo.sourceDir = file.getPath();
                        info.applicationInfo.publicSourceDir = file.getPath();
                        label = String.valueOf(info.applicationInfo.loadLabel(pm));
                    }
                } catch (Exception e) {
                    // an archive that can't be read keeps its file name
                }
                updateCurrentName(this, file.getPath());
                if (!post(new JunkItemHolder(new JunkItem(1, null, file.length(), file.getName(), 0, true, file.getPath(), label, file.getPath(), null)))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Data folders (Android/data/<package>) of apps that are not installed, then the residual
     * folders the rules name for apps that are not installed.
     */
    private boolean scanResiduals(Map<String, String> installed, List<String> roots) {
        for (String root : roots) {
            File[] dirs = new File(root, "Android/data").listFiles();
            for (int i = 0; dirs != null && i < dirs.length; i++) {
                String pkg = dirs[i].getName();
                if (dirs[i].isDirectory() && !installed.containsKey(pkg) && !ignored.contains(pkg) && !isKept(dirs[i]) && !postFolder(5, dirs[i], pkg, pkg)) {
                    return false;
                }
            }
        }
        return scanRules(installed, roots, "residual", 5);
    }

    private boolean scanRules(Map<String, String> installed, List<String> roots, String kind, int itemType) {
        for (Object entry : junkList) {
            FileScanInfo rule = (FileScanInfo) entry;
            if (!kind.equals(rule.tag) || ignored.contains(rule.packageName) || itemType == 5 && installed.containsKey(rule.packageName)) {
                continue;
            }
            for (String root : roots) {
                File dir = new File(root, rule.getPath());
                if (dir.exists() && !isKept(dir) && !postFolder(itemType, dir, rule.packageName, rule.name)) {
                    return false;
                }
            }
        }
        return !cancelled;
    }

    /**
     * Priority 2: listed one by one. An ad cache is named by its path, so two folders with one
     * label stay two entries.
     */
    private boolean postFolder(int itemType, File dir, String pkg, String label) {
        updateCurrentName(this, dir.getPath());
        JunkItem item = new JunkItem(itemType, null, sizeOf(dir), itemType == 10 ? dir.getPath() : pkg, 0, true, dir.getPath(), label, dir.getPath(), null);
        item.priority = 2;
        return post(new JunkItemHolder(item));
    }

    /**
     * True for a whitelisted path and everything below one.
     */
    private boolean isKept(File file) {
        String path = file.getAbsolutePath();
        for (Object kept : whitelist) {
            String keptPath = String.valueOf(kept);
            if (path.equals(keptPath) || path.startsWith(keptPath.endsWith("/") ? keptPath : keptPath + "/")) {
                return true;
            }
        }
        return false;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
