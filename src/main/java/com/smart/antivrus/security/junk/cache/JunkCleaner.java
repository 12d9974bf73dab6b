/*
 * Keeps one EventBus subscriber that starts and cancels junk scans and deletes the files named in
 * clean requests. JunkScanStart builds and starts a ScanTask, JunkScanDone or JunkScanCancel drops
 * it, and a cancel also stops a start still waiting for the service. JunkRef and GroupRef requests
 * resolve to paths that go through deleteFile, which tries a shell rm -r and falls back to a
 * breadth-first walk in Java, posting NameRef progress every batchSize deletions. The deletion
 * count and recycle-bin flag are instance fields shared by these calls, and handlers use the
 * default @Subscribe mode, so each runs on the posting thread.
 */
package com.smart.antivrus.security.junk.cache;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.smart.antivrus.security.common.SecurityLocalService;
import com.smart.antivrus.security.common.model.FinalStub;
import com.smart.antivrus.security.common.model.Index;
import com.smart.antivrus.security.common.model.Rank;
import com.smart.antivrus.security.common.model.ScanState;
import com.smart.antivrus.security.common.util.AppCacheLoader;
import com.smart.antivrus.security.common.util.CleanerHelper;
import com.smart.antivrus.security.common.util.FileUtil;
import com.smart.antivrus.security.common.util.ServiceUtil;
import com.smart.antivrus.security.common.util.ShellUtil;
import com.smart.antivrus.security.junk.bean.JunkItemNode;
import com.smart.antivrus.security.junk.model.BaseJunk;
import com.smart.antivrus.security.junk.model.ClipboardScanStart;
import com.smart.antivrus.security.junk.model.GroupRef;
import com.smart.antivrus.security.junk.model.JunkCleanReminder;
import com.smart.antivrus.security.junk.model.JunkCleaned;
import com.smart.antivrus.security.junk.model.JunkFile;
import com.smart.antivrus.security.junk.model.JunkGroupsPing;
import com.smart.antivrus.security.junk.model.JunkGroupsReady;
import com.smart.antivrus.security.junk.model.JunkItem;
import com.smart.antivrus.security.junk.model.JunkItemsPing;
import com.smart.antivrus.security.junk.model.JunkItemsReady;
import com.smart.antivrus.security.junk.model.JunkRef;
import com.smart.antivrus.security.junk.model.JunkScanCancel;
import com.smart.antivrus.security.junk.model.JunkScanDone;
import com.smart.antivrus.security.junk.model.JunkScanStart;
import com.smart.antivrus.security.junk.model.NameList;
import com.smart.antivrus.security.junk.model.NameRef;
import com.smart.antivrus.security.junk.model.PageList;
import com.smart.antivrus.security.main.App;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class JunkCleaner {
    private static JunkCleaner instance = null;
    private static final String TAG = JunkCleaner.class.getSimpleName();
    /**
     * While false, deleteFile skips the shell step and deletes only through Java calls.
     */
    public static boolean isCleaning = false;
    private SecurityLocalService service;
    /**
     * deleteSingleFile and the directory pass notify on every 10th deletion; the shell step also
     * notifies on the first.
     */
    private int batchSize = 10;
    AppCacheLoader cacheLoader = null;
    /**
     * Junk list from the AppCacheLoader, handed to each ScanTask.
     */
    List junkList;
    /**
     * Reloaded from the recycle_bin preference by each delete request; when true the shell step is
     * skipped and large images are compressed before deletion.
     */
    boolean recycleBinEnabled = false;
    /**
     * Set by JunkScanCancel and read by the wait loop in startScan.
     */
    private boolean cancelled = false;

    ScanTask scanTask = null;
    /**
     * Counts deletions for progress batching; reset by JunkRef requests only, so GroupRef
     * deletions continue from the previous value.
     */
    private int deletedCount = 0;
    JunkItemNode junkItemNode = new JunkItemNode();

    /**
     * Registers for events once. Posts a JunkCleanReminder when no clean was recorded, or when the
     * last one is more than 259200000 ms (3 × 24 × 3600 × 1000) old. The stored value must parse
     * as a long, or parseLong throws.
     */
    private JunkCleaner(SecurityLocalService service) {
        this.service = service;
        this.cacheLoader = new AppCacheLoader(this.service);
        this.junkList = this.cacheLoader.getJunkList();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        App app = (App) service.getApplication();
        // remind about cleaning when the last clean is older than three days
        if (app.getPreferences().contains("last_junkclean_date")) {
            if (System.currentTimeMillis() - Long.parseLong(app.getPreferences().getString("last_junkclean_date", "0")) > 259200000) {
                EventBus.getDefault().post(new JunkCleanReminder());
            }
        } else {
            EventBus.getDefault().post(new JunkCleanReminder());
        }
    }

    /**
     * Creates at most one ScanTask. A new one is made only after JunkScanDone or JunkScanCancel
     * clears scanTask. Waits in 20 ms steps until the service's cache and scanner are ready, and
     * gives up if cancelled is set meanwhile.
     */
    private synchronized void startScan() {
        // Clearing the flag here means a JunkScanCancel posted before this start has no effect on
        // it.
        this.cancelled = false;
        if (this.scanTask == null) {
            App app = (App) this.service.getApplicationContext();
            // Without an App context the task gets an empty lazy set.
            HashSet lazyAppList = app == null ? new HashSet() : app.getLazySet();
            // JunkScanCancel is not synchronized, so it can set cancelled while this method holds
            // the monitor and sleeps.
            while (!this.service.isCacheReady() || !this.service.isScannerReady()) {
                if (!this.cancelled) {
                    SystemClock.sleep(20);
                } else {
                    return;
                }
            }
            // Builds and starts the task while holding CleanerHelper's lock, so this does not
            // overlap other code that holds that same lock.
            synchronized (CleanerHelper.getInstance().getLock()) {
                this.scanTask = new ScanTask(this.service, this.junkList, this.service.getScanResult().getPackages(), lazyAppList, this.service.getPackageSet(), this.service.getProcessMap(), this.service.getScanResult().getCount(), this.service.getScanResult().getType());
                this.scanTask.start();
            }
        }
    }

    // tries a shell removal first, then deletes whatever is left from Java
    private void deleteFile(File file, boolean refresh) {
        try {
            // The shell route runs only from API 14, with the recycle bin off, while isCleaning is
            // set, and never for an empty path or the root "/".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !this.recycleBinEnabled && isCleaning) {
                String path = file.getAbsolutePath();
                if (!TextUtils.isEmpty(path) && !path.trim().equals("/")) {
                    File tempFile = new File(path);
                    if (tempFile.exists()) {
                        ShellUtil.execute("rm -r " + quoteShellArgument(path));
                        // One rm counts as one deletion however many files it removed; with
                        // refresh, progress goes out at counts 1, 10, 20 and so on.
                        this.deletedCount++;
                        if (refresh && (this.deletedCount % this.batchSize == 0 || this.deletedCount <= 1)) {
                            SystemClock.sleep(20);
                            notifyFileDeleted(path);
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            // Any failure, including in the shell call, is only printed so the Java fallback below
            // still runs.
            ex.printStackTrace();
        }
        // Still present when the shell step was skipped or left something behind.
        if (file.exists()) {
            deleteDirectory(file, refresh);
        }
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so a'b becomes 'a'\''b' and the shell sees one literal argument.
     */
    private static String quoteShellArgument(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Synchronized so posts from concurrent delete requests go out one at a time.
     */
    private synchronized void notifyFileDeleted(String path) {
        NameRef nameRef = new NameRef();
        nameRef.setName(path);
        EventBus.getDefault().post(nameRef);
    }

    /**
     * listFiles gives null for a plain file or an unreadable directory, which then goes to
     * deleteSingleFile. Otherwise files are deleted as found and subdirectories are walked
     * breadth-first, each collected in dirDeleteQueue in the order reached, parents before
     * children.
     */
    private void deleteDirectory(File file, boolean refresh) {
        LinkedList deleteQueue = new LinkedList();
        try {
            File[] files = file.listFiles();
            if (files != null) {
                for (int cursor = 0; cursor < files.length; cursor++) {
                    if (files[cursor].isDirectory()) {
                        deleteQueue.add(files[cursor]);
                    } else {
                        deleteSingleFile(files[cursor], refresh);
                    }
                }
                List dirDeleteQueue = new LinkedList();
                while (!deleteQueue.isEmpty()) {
                    File childFile = (File) deleteQueue.removeFirst();
                    if (childFile.isDirectory()) {
                        dirDeleteQueue.add(childFile);
                        // An OutOfMemoryError while listing one directory skips its contents but
                        // the walk goes on; one outside this block ends the whole pass silently.
                        try {
                            File[] dirs = childFile.listFiles();
                            if (!(dirs == null || dirs.length == 0)) {
                                int subcursor = 0;
                                while (subcursor < dirs.length) {
                                    if (dirs[subcursor].isDirectory()) {
                                        deleteQueue.add(dirs[subcursor]);
                                    } else {
                                        deleteSingleFile(dirs[subcursor], refresh);
                                    }
                                    subcursor++;
                                }
                            }
                        } catch (OutOfMemoryError e) {
                        }
                    } else {
                        deleteSingleFile(childFile, refresh);
                    }
                }
                // directories are removed deepest first
                int i = dirDeleteQueue.size();
                // Walking the list backwards puts children before parents, which matters because
                // File.delete removes only empty directories. Each directory counts as one
                // deletion whether or not delete succeeded.
                while (i > 0) {
                    this.deletedCount++;
                    ((File) dirDeleteQueue.get(i - 1)).delete();
                    if (refresh && this.deletedCount % this.batchSize == 0) {
                        SystemClock.sleep(20);
                        notifyFileDeleted(((File) dirDeleteQueue.get(i - 1)).getPath());
                    }
                    i--;
                }
                deleteQueue.clear();
                dirDeleteQueue.clear();
                // The root goes last, after its contents.
                file.delete();
            } else {
                deleteSingleFile(file, refresh);
            }
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Counts the file before trying, so failed deletes still move the batch counter; a
     * notification is posted only when the delete succeeds on a multiple of batchSize.
     */
    private void deleteSingleFile(File file, boolean refresh) {
        this.deletedCount++;
        // With the recycle bin on, image files over 512000 bytes (500 × 1024) whose path lacks
        // thumbnails are passed to FileUtil.compressImage before being deleted.
        if (this.recycleBinEnabled && file.length() > 512000 && !file.getPath().contains("thumbnails") && FileUtil.isImage(file.getPath())) {
            FileUtil.compressImage(this.service, file.getPath());
        }
        if (file.delete() && refresh && this.deletedCount % this.batchSize == 0) {
            SystemClock.sleep(20);
            notifyFileDeleted(file.getPath());
        }
    }

    /**
     * The first caller's service is kept; later arguments are ignored.
     */
    public static JunkCleaner getInstance(SecurityLocalService service) {
        if (instance != null) {
            return instance;
        }
        instance = new JunkCleaner(service);
        return instance;
    }

    @Subscribe
    public final void onEventAsync(JunkRef e) {
        // The preference is read per request, so a change takes effect on the next one.
        this.recycleBinEnabled = ((App) this.service.getApplication()).getPreferences().getBoolean("recycle_bin", false);
        // Index 1 means notify progress per item and post JunkCleaned at the end. Other values
        // delete without notifying.
        int options = e.getIndex();
        this.deletedCount = 0;
        BaseJunk selection = e.getJunk();
        // The payload must be a JunkItem. Type 4 only posts a ScanState with its count and deletes
        // nothing; it also skips the JunkCleaned post at the end.
        if (((JunkItem) selection.getPayload()).type == 4) {
            EventBus.getDefault().post(new ScanState(((JunkItem) selection.getPayload()).count, 0));
        } else if (((JunkItem) selection.getPayload()).category != 1 || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            File file;
            if (selection instanceof PageList) {
                for (JunkFile junk : (List<JunkFile>) ((PageList) selection).getItems()) {
                    if (junk != null) {
                        // Children of a grouped file are deleted without progress events even when
                        // options is 1.
                        if (junk.grouped) {
                            for (String child : (List<String>) junk.children) {
                                deleteFile(new File(child), false);
                            }
                        } else if (junk.key != null) {
                            if (options == 1) {
                                file = new File(junk.key);
                                deleteFile(file, true);
                            } else {
                                file = new File(junk.key);
                                deleteFile(file, false);
                            }
                        }
                    }
                }
            } else if (((JunkItem) selection.getPayload()).type == 5) {
                // Type 5 requires the selection to be a NameList; empty names are skipped.
                for (String path : (List<String>) ((NameList) selection).getNames()) {
                    if (!"".equals(path)) {
                        if (options == 1) {
                            // With options 1 the path is announced before deletion, then
                            // deleteFile may post more progress for the same tree.
                            notifyFileDeleted(path);
                            deleteFile(new File(path), true);
                        } else {
                            deleteFile(new File(path), false);
                        }
                    }
                }
            } else if (((JunkItem) selection.getPayload()).category == 2 && ((JunkItem) selection.getPayload()).excludedPaths != null) {
                // Categories 2, 4, 41, 5, 7 and 6 each delete the entries of one path set on the
                // item and are taken only when that set is non-null; a null set falls through to
                // the later checks.
                for (String path : (Set<String>) ((JunkItem) selection.getPayload()).excludedPaths) {
                    if (options == 1) {
                        notifyFileDeleted(path);
                        deleteFile(new File(path), true);
                    } else {
                        deleteFile(new File(path), false);
                    }
                }
            } else if (((JunkItem) selection.getPayload()).category == 4 && ((JunkItem) selection.getPayload()).extraPaths != null) {
                for (String path : (Set<String>) ((JunkItem) selection.getPayload()).extraPaths) {
                    if (options == 1) {
                        notifyFileDeleted(path);
                        deleteFile(new File(path), true);
                    } else {
                        deleteFile(new File(path), false);
                    }
                }
            } else if (((JunkItem) selection.getPayload()).category == 41 && ((JunkItem) selection.getPayload()).extraPaths != null) {
                for (String path : (Set<String>) ((JunkItem) selection.getPayload()).extraPaths) {
                    if (options == 1) {
                        notifyFileDeleted(path);
                        deleteFile(new File(path), true);
                    } else {
                        deleteFile(new File(path), false);
                    }
                }
            } else if (((JunkItem) selection.getPayload()).category == 5 && ((JunkItem) selection.getPayload()).extraNames != null) {
                for (String path : (Set<String>) ((JunkItem) selection.getPayload()).extraNames) {
                    if (options == 1) {
                        notifyFileDeleted(path);
                        deleteFile(new File(path), true);
                    } else {
                        deleteFile(new File(path), false);
                    }
                }
            } else if (((JunkItem) selection.getPayload()).category == 7 && ((JunkItem) selection.getPayload()).selectedNames != null) {
                for (String path : (Set<String>) ((JunkItem) selection.getPayload()).selectedNames) {
                    if (options == 1) {
                        notifyFileDeleted(path);
                        deleteFile(new File(path), true);
                    } else {
                        deleteFile(new File(path), false);
                    }
                }
            } else if (((JunkItem) selection.getPayload()).category == 6 && ((JunkItem) selection.getPayload()).excludedNames != null) {
                for (String path : (Set<String>) ((JunkItem) selection.getPayload()).excludedNames) {
                    if (options == 1) {
                        notifyFileDeleted(path);
                        deleteFile(new File(path), true);
                    } else {
                        deleteFile(new File(path), false);
                    }
                }
            } else if (!(selection == null || selection.getPayload() == null || ((JunkItem) selection.getPayload()).absPath == null)) {
                if (options == 1) {
                    notifyFileDeleted(((JunkItem) selection.getPayload()).absPath);
                }
                // refresh is on only for options 1, so this single path may post batch progress as
                // well.
                deleteFile(new File(((JunkItem) selection.getPayload()).absPath), options == 1);
            }
        } else {
            // Caches are trimmed through ServiceUtil and, with options 1, the item label is posted
            // as the progress name.
            ServiceUtil.trimAllCaches(this.service);
            if (options == 1) {
                notifyFileDeleted(((JunkItem) selection.getPayload()).label);
            }
        }
        // JunkCleaned follows only option-1 requests that are not type 4, after every deletion
        // above has returned.
        if (options == 1 && ((JunkItem) selection.getPayload()).type != 4) {
            EventBus.getDefault().post(new JunkCleaned());
        }
    }

    @Subscribe
    public final void onEventAsync(GroupRef event) {
        // Deletes every item of the group without progress events or a JunkCleaned post, and does
        // not reset deletedCount.
        PageList group = event.getGroup();
        this.recycleBinEnabled = ((App) this.service.getApplication()).getPreferences().getBoolean("recycle_bin", false);
        for (JunkFile file : (List<JunkFile>) group.getItems()) {
            if (file != null) {
                if (file.grouped) {
                    for (String child : (List<String>) file.children) {
                        deleteFile(new File(child), false);
                    }
                } else if (file.key != null) {
                    deleteFile(new File(file.key), false);
                }
            }
        }
    }

    /**
     * Answers the ping at once with a ready event; no state is read.
     */
    @Subscribe
    public final void onEventAsync(JunkGroupsPing e) {
        EventBus.getDefault().post(new JunkGroupsReady());
    }

    @Subscribe
    public final void onEventAsync(JunkItemsPing e) {
        EventBus.getDefault().post(new JunkItemsReady());
    }

    @Subscribe
    public final void onEventAsync(ClipboardScanStart e) {
        // Replies to a clipboard scan start with Rank(1) and does nothing else.
        EventBus.getDefault().post(new Rank(1));
    }

    @Subscribe
    public final void onEventAsync(JunkScanDone e) {
        this.scanTask = null;
    }

    @Subscribe
    public final void onEventAsync(JunkScanStart e) {
        startScan();
    }

    @Subscribe
    public final void onEventAsync(JunkScanCancel e) {
        // Setting cancelled first also stops a startScan that is still waiting for the service.
        this.cancelled = true;
        if (this.scanTask != null) {
            this.scanTask.cancel();
        } else {
            // With no task running, this fixed sequence of Rank, FinalStub and Index events is
            // posted in its place.
            EventBus.getDefault().post(new Rank(5));
            EventBus.getDefault().post(new Rank(3));
            EventBus.getDefault().post(new Rank(4));
            EventBus.getDefault().post(new Rank(2));
            EventBus.getDefault().post(new FinalStub());
            EventBus.getDefault().post(new Index(2));
        }
        // Cleared in both cases, so the next JunkScanStart builds a fresh task.
        this.scanTask = null;
    }
}
