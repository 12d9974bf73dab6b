package com.smart.antivrus.security.junk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.bean.FileScanInfo;
import com.smart.antivrus.security.junk.model.BaseJunk;
import com.smart.antivrus.security.junk.model.JunkItem;
import com.smart.antivrus.security.junk.model.JunkNode;
import com.smart.antivrus.security.junk.model.JunkStats;
import com.smart.antivrus.security.junk.model.NameList;
import com.smart.antivrus.security.junk.model.PageList;

import java.lang.ref.WeakReference;

/**
 * Applies scan results to JCActivity's group lists. The weak reference keeps a pending message
 * from holding the activity alive.
 */
class JunkMessageHandler extends Handler {

    private WeakReference<JCActivity> activityRef;
    private static final String TAG = JunkMessageHandler.class.getSimpleName();


    JunkMessageHandler(JCActivity activity) {
        activityRef = new WeakReference<JCActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        JCActivity activity = activityRef.get();
        // Once the activity is gone, the message is dropped without touching any group.
        if (activity == null) {
            super.handleMessage(msg);
            return;
        }
        // Message codes map to group indexes: 2 to 0, 3 to 1, 8 to 2, 16 to 3, 7 to 4. 6 ends the
        // scan.
        switch (msg.what) {
            case 1: {
                if (msg.obj != null) {
                    ((Long) msg.obj).longValue();
                    activity.updateSizeText();
                }
                break;
            }
            case 2: {
                if (msg.obj != null) {
                    // obj must be a JunkItem here, or the cast throws.
                    JunkItem cacheFile = (JunkItem) msg.obj;

                    if (!cacheFile.deletable) {
                        break;
                    }
                    // Priority 2 items become single nodes; all others become a disabled page
                    // group.
                    if (cacheFile.priority == 2) {
                        JunkNode node = new JunkNode();

                        // Items whose label is in cleanPaths start unchecked.
                        boolean checked = true;
                        for (String cleanpath : JCActivity.cleanPaths) {
                            if (cleanpath.equals(cacheFile.label)) {
                                checked = false;
                                break;
                            }
                        }
                        node.setPayload(cacheFile);
                        node.setSelected(checked);


                        if (activity.junkGroups != null && activity.junkGroups.size() > 0) {
                            // Categories 1 and 7 are renamed as system cache and go to the head of
                            // group 0.
                            if (cacheFile.category == 1 || cacheFile.category == 7) {
                                cacheFile.name = activity.getString(R.string.system_cache);
                                cacheFile.label = activity.getString(R.string.system_cache);
                                activity.junkGroups.get(0).add(node, 0);
                            } else {
                                // Category 41 goes to index 1 when a category 1 or 7 node already
                                // heads the list, otherwise to index 0.
                                if (cacheFile.category == 41) {
                                    // With group 0 still empty, the item is only renamed here.
                                    if (activity.junkGroups.get(0).getItems().size() == 0) {
                                        cacheFile.name = activity.getString(R.string.customscan_title);
                                        cacheFile.label = activity.getString(R.string.customscan_title);
                                    } else if (((JunkItem) activityRef.get().junkGroups.get(0).getItems().get(0).getPayload()).category == 1 || ((JunkItem) activityRef.get().junkGroups.get(0).getItems().get(0).getPayload()).category == 7) {
                                        cacheFile.name = activity.getString(R.string.customscan_title);
                                        cacheFile.label = activity.getString(R.string.customscan_title);
                                        activity.junkGroups.get(0).add(node, 1);

                                    } else {
                                        cacheFile.name = activity.getString(R.string.customscan_title);
                                        cacheFile.label = activity.getString(R.string.customscan_title);
                                        activity.junkGroups.get(0).add(node, 0);
                                    }
                                }
                                activity.junkGroups.get(0).add(node);
                            }
                        }

                    } else {
                        PageList group = new PageList();
                        if (cacheFile.category == 1) {
                            cacheFile.label = activity.getString(R.string.system_cache);
                            cacheFile.name = activity.getString(R.string.system_cache);

                            // For category 1, each detail becomes a page ahead of the item itself.
                            for (FileScanInfo fileScanInfo : cacheFile.details) {
                                group.addPage(JCActivity.toJunkFile(fileScanInfo));
                            }
                        }

                        for (String s : JCActivity.cleanPaths) {
                            if (s.equals(cacheFile.label)) {
                            }
                        }

                        group.setPayload(cacheFile);
                        if (activity.junkGroups != null && activity.junkGroups.size() > 0) {
                            activity.junkGroups.get(0).addGroup(group);
                        }
                    }
                    // The size counts toward the total even when no group list exists to hold the
                    // item.
                    activity.totalSize = activity.totalSize + cacheFile.size;
                    activity.sendSizeUpdate(activity.totalSize);
                }
                break;
            }
            case 3: {
                if (msg.obj != null) {
                    JunkItem apkFile = (JunkItem) msg.obj;

                    if (!apkFile.deletable) {
                        break;
                    }

                    // APK items always start checked; their size counts only if group 1
                    // exists.
                    JunkNode node = new JunkNode();
                    node.setPayload(apkFile);
                    node.setSelected(true);

                    if (activity.junkGroups != null && activity.junkGroups.size() > 1) {
                        activity.junkGroups.get(1).add(node);
                        activity.totalSize = activity.totalSize + apkFile.size;
                        activity.sendSizeUpdate(activity.totalSize);
                    }
                }
                break;
            }
            case 5: {
                if (msg.obj != null) {

                }
                break;
            }
            case 6: {

                activity.finishScanning();

                break;
            }
            case 7: {
                if (msg.obj != null) {
                    JunkItem otherCacheFile = (JunkItem) msg.obj;
                    // Items without a name are skipped because the merge below matches entries by
                    // name.
                    if (otherCacheFile.name == null || !otherCacheFile.deletable) {
                        break;
                    }
                    JunkNode node = new JunkNode();
                    node.setPayload(otherCacheFile);
                    node.setSelected(true);

                    if (activity.junkGroups != null && activity.junkGroups.size() > 4) {
                        // merge with an already listed entry of the same name
                        boolean isDuplicate = false;
                        // On a name match, the size is added to every matching entry and to the
                        // group stats, and no new node is added, e.g. an existing 10 plus a new 5
                        // gives 15.
                        for (BaseJunk n : activity.junkGroups.get(4).items) {
                            if (((JunkItem) n.getPayload()).name != null && ((JunkItem) n.getPayload()).name.equals(otherCacheFile.name)) {
                                isDuplicate = true;
                                ((JunkItem) n.getPayload()).size += otherCacheFile.size;
                            }
                        }
                        if (isDuplicate) {
                            ((JunkStats) activity.junkGroups.get(4).getPayload()).totalSize += otherCacheFile.size;
                        } else {
                            // This reads the JunkItem's own checked field, not the node state;
                            // such items go first.
                            if (((JunkItem) node.getPayload()).checked) {
                                activity.junkGroups.get(4).add(node,0);
                            } else {
                                activity.junkGroups.get(4).add(node);
                            }
                        }
                        // The total grows whether the item was merged or added.
                        activity.totalSize = activity.totalSize + otherCacheFile.size;
                        activity.sendSizeUpdate(activity.totalSize);
                    }
                }
                break;
            }
            case 8: {
                if (msg.obj != null) {
                    JunkItem residual = (JunkItem) msg.obj;
                    NameList group = new NameList();
                    // Entries whose label is in keepPaths start unselected.
                    boolean isEnabled = true;
                    for(String s:JCActivity.keepPaths){
                        if(s.equals(residual.label)) {
                            isEnabled = false;
                            break;
                        }
                    }
                    group.setPayload(residual);
                    group.setSelected(isEnabled);
                    group.getNames().add(residual.absPath);


                    if (activity.junkGroups != null && activity.junkGroups.size() > 2) {
                        activity.junkGroups.get(2).add(group);
                        activity.totalSize = activity.totalSize + residual.size;
                        activity.sendSizeUpdate(activity.totalSize);
                    }
                }
                break;
            }
            case 16: {
                if (msg.obj != null) {
                    JunkItem adCache = (JunkItem) msg.obj;

                    Log.i(TAG, "EVENT CJ10 CASE 16] add 3 " + msg.obj.toString());


                    boolean checked = true;
                    if (!adCache.deletable) {
                        break;
                    }
                    // Ad cache items whose label is in savedPaths start unchecked.
                    for (String s : JCActivity.savedPaths) {
                        if (s.equals(adCache.label)) {
                            checked = false;
                            break;
                        }
                    }

                    // Only priority 2 items are listed, but every deletable ad cache adds to the
                    // total.
                    if (adCache.priority == 2) {
                        JunkNode node = new JunkNode();
                        node.setPayload(adCache);
                        node.setSelected(checked);
                        if (activity.junkGroups != null && activity.junkGroups.size() > 0) {
                            activity.junkGroups.get(3).add(node);
                            Log.i(TAG, "EVENT CJ10 CASE 16] add SUCCESS ");
                        }
                    }
                    activity.totalSize = activity.totalSize + adCache.size;
                    activity.sendSizeUpdate(activity.totalSize);
                }
                break;
            }
            default:
                break;
        }
        // The list refreshes after every message, unknown codes included.
        activity = activityRef.get();
        if (activity!=null){
            activity.refreshAdapter();
        }
        super.handleMessage(msg);
    }
}
