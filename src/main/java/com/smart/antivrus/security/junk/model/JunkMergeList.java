/*
 * Collects junk entries and keeps a running total in a JunkStats payload, which must be set before
 * any add, addGroup or clear, because each of them casts getPayload to JunkStats. add folds a new
 * entry into an existing one by rules picked from the entry's type, name or label, and appends it
 * with its size counted only when nothing matches. addGroup merges a PageList's file into an
 * existing group with the same name or inserts the group itself. A category 1 group goes to the
 * front, and only once. getTotalSize and getSelectedSize recompute sizes from item payloads.
 */
package com.smart.antivrus.security.junk.model;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public final class JunkMergeList extends JunkContainer {
    // Folds the junk into a matching existing entry; only adds it when nothing matches.
    @Override
    public final void add(BaseJunk junk) {
        // Every entry in items must carry a JunkItem payload; the loop returns at the first entry
        // that absorbs the new one.
        boolean folded = false;
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            BaseJunk existing = (BaseJunk) iterator.next();
            // Type 1 entries match on an equal non-empty absPath, and the match changes no size,
            // so a repeated path is simply dropped.
            if (((JunkItem) junk.getPayload()).type == 1) {
                if (!TextUtils.isEmpty(((JunkItem) existing.getPayload()).absPath) &&
                        !TextUtils.isEmpty(((JunkItem) junk.getPayload()).absPath)) {
                    if (((JunkItem) existing.getPayload()).absPath.equals(((JunkItem) junk.getPayload()).absPath)) {
                        folded = true;
                    }
                }
            } else if (((JunkItem) junk.getPayload()).type == 5) {
                // Type 5 entries match an existing entry with the same label, which must then be a
                // NameList or the cast fails. A new absPath is recorded and its size added to the
                // entry and to the total. Example: a 300-byte entry joined by a new 200-byte path
                // becomes 500 and the total rises by 200, while a repeated path changes nothing
                // but still folds.
                if (!TextUtils.isEmpty(((JunkItem) junk.getPayload()).absPath) && ((JunkItem) junk.getPayload()).label != null &&
                        ((JunkItem) existing.getPayload()).label != null) {
                    if (((JunkItem) existing.getPayload()).label.equals(((JunkItem) junk.getPayload()).label)) {
                        NameList nameList = (NameList) existing;
                        List names = nameList.getNames();
                        if (!names.contains(((JunkItem) junk.getPayload()).absPath)) {
                            ((JunkItem) nameList.getPayload()).size += ((JunkItem) junk.getPayload()).size;
                            ((JunkStats) getPayload()).totalSize += ((JunkItem) junk.getPayload()).size;
                            names.add(((JunkItem) junk.getPayload()).absPath);
                        }
                        folded = true;
                    }
                }
            } else if (((JunkItem) junk.getPayload()).name != null) {
                // Any other type with a name folds into an existing entry of the same name without
                // changing sizes, and its label is never compared.
                if (((JunkItem) junk.getPayload()).name.equals(((JunkItem) existing.getPayload()).name)) {
                    folded = true;
                }
            } else if (((JunkItem) junk.getPayload()).label != null) {
                // Reached only when the new entry has no name. When the existing entry is category
                // 4 and not all new extraPaths are present, the set is merged and the whole size
                // is counted. Example: existing paths {a}, new {a, b} at 100 bytes: b is added and
                // both sizes grow by 100.
                if (((JunkItem) junk.getPayload()).label.equals(((JunkItem) existing.getPayload()).label)) {
                    if (((JunkItem) existing.getPayload()).category == 4 && ((JunkItem) junk.getPayload()).extraPaths != null) {
                        if (!((JunkItem) existing.getPayload()).extraPaths.containsAll(((JunkItem) junk.getPayload()).extraPaths)) {
                            ((JunkItem) existing.getPayload()).extraPaths.addAll(((JunkItem) junk.getPayload()).extraPaths);
                            ((JunkStats) getPayload()).totalSize += ((JunkItem) junk.getPayload()).size;
                            ((JunkItem) existing.getPayload()).size += ((JunkItem) junk.getPayload()).size;
                        }
                    }
                    folded = true;
                }
            }
            if (folded) {
                return;
            }
        }
        // Nothing matched, so the size is counted before the entry is appended through the
        // container.
        if (!folded) {
            ((JunkStats) getPayload()).totalSize += ((JunkItem) junk.getPayload()).size;
            super.add(junk);
        }
    }

    /**
     * Inserts at the given position without looking for a match, and counts the size every time.
     */
    @Override
    public final void add(BaseJunk junk, int position) {
        ((JunkStats) getPayload()).totalSize += ((JunkItem) junk.getPayload()).size;
        super.add(junk, position);
    }

    // Adds the group's file to an existing group of the same name, or adds the group itself.
    public final void addGroup(PageList group) {
        JunkItem item = (JunkItem) group.getPayload();
        // Groups of any category other than 1 are turned into one JunkFile and merged by name.
        if (((JunkItem) group.getPayload()).category != 1) {
            JunkFile file = new JunkFile();
            file.icon = ((JunkItem) group.getPayload()).thumbnail;
            file.visible = true;
            file.size = item.size;
            // checked follows deletable; path falls back to the label when the item's path is
            // empty, and key is the absolute path.
            file.checked = item.deletable;
            file.grouped = item.grouped;
            if (file.grouped) {
                file.initChildren();
                file.groupKey = item.description;
            }
            if (TextUtils.isEmpty(item.path)) {
                file.path = item.label;
            } else {
                file.path = item.path;
            }
            file.key = item.absPath;
            // Finds the first PageList whose JunkItem has the same name, skipping entries of other
            // kinds.
            PageList existingGroup = null;
            int index = 0;
            while (true) {
                if (index >= this.items.size()) {
                    break;
                } else if (!(this.items.get(index) instanceof PageList) || !((JunkItem) ((PageList) this.items.get(index)).getPayload()).isSameName(item)) {
                    index++;
                } else {
                    existingGroup = (PageList) this.items.get(index);
                    break;
                }
            }
            if (existingGroup != null) {
                JunkItem groupItem = (JunkItem) existingGroup.getPayload();
                // Pages must all be JunkFile objects. A grouped file joins the first page with the
                // same non-empty groupKey that has a children list without its key.
                Iterator iterator = existingGroup.getItems().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        // No page took the file: a grouped file becomes a new page whose children
                        // list holds only its own key. An ungrouped file gets here only when every
                        // page had an empty key or its own key, and it is dropped.
                        if (file.grouped) {
                            file.initChildren();
                            ((JunkStats) getPayload()).totalSize += item.size;
                            groupItem.size += item.size;
                            file.children.add(file.key);
                            existingGroup.addPage(file);
                            return;
                        }
                        return;
                    }
                    JunkFile other = (JunkFile) iterator.next();
                    if (file.grouped) {
                        if (!TextUtils.isEmpty(other.key) && !TextUtils.isEmpty(file.key) && !TextUtils.isEmpty(file.groupKey) && !TextUtils.isEmpty(other.groupKey) && file.groupKey.equals(other.groupKey)) {
                            // A matching page whose children list is null or already holds the key
                            // is passed over, and the search goes on.
                            if (!(other.children == null || other.children.contains(file.key))) {
                                other.children.add(file.key);
                                ((JunkStats) getPayload()).totalSize += item.size;
                                other.size += item.size;
                                // Example: a 400-byte group item taking a 100-byte file ends at
                                // 500, and the receiving page grows by 100.
                                groupItem.size = item.size + groupItem.size;
                                return;
                            }
                        }
                    } else if (!TextUtils.isEmpty(other.key) && file.key != null && !other.key.equals(file.key)) {
                        // An ungrouped file acts on the first page whose non-empty key differs
                        // from its own; it then either becomes a new page with its size counted or
                        // is dropped.
                        for (Object page : existingGroup.getItems()) {
                            // A key that is on some page already is not added again.
                            if (file.key.equals(((JunkFile) page).key)) {
                                return;
                            }
                        }
                        ((JunkStats) getPayload()).totalSize += item.size;
                        groupItem.size += item.size;
                        existingGroup.addPage(file);
                        return;
                    }
                }
            } else {
                // No group has this name, so the file becomes the first page of the incoming
                // group, which is appended after its size is counted.
                if (file.grouped) {
                    file.initChildren();
                    file.children.add(file.key);
                }
                ((JunkStats) getPayload()).totalSize += item.size;
                group.addPage(file);
                super.add(group);
            }
        } else if (this.items.size() <= 0 || ((JunkItem) this.items.get(0).getPayload()).category != 1) {
            ((JunkStats) getPayload()).totalSize += item.size;
            // Inserted at the front only when the list is empty or its first entry is not category
            // 1, so a later category 1 group is dropped without counting its size.
            super.add(group, 0);
        }
    }

    /**
     * Resets both stats sizes before emptying the lists.
     */
    @Override
    public final void clear() {
        ((JunkStats) getPayload()).totalSize = 0;
        ((JunkStats) getPayload()).selectedSize = 0;
        super.clear();
    }

    /**
     * Sums the sizes of items whose selected flag is set, rather than reading
     * JunkStats.selectedSize; an empty list gives 0.
     */
    public final long getSelectedSize() {
        long total = 0;
        for (BaseJunk junk : this.items) {
            if (junk.selected) {
                total += ((JunkItem) junk.getPayload()).size;
            }
        }
        return total;
    }

    /**
     * Recomputes the total from item payloads rather than reading JunkStats.totalSize; an empty
     * list gives 0.
     */
    public final long getTotalSize() {
        long total = 0;
        for (BaseJunk junk : this.items) {
            total += ((JunkItem) junk.getPayload()).size;
        }
        return total;
    }
}
