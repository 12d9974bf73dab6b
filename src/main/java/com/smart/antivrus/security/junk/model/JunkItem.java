/*
 * Serializable description of one junk entry: its type, category and priority, size and count,
 * names and paths, selection and lock flags, and sets of extra, excluded and selected paths or
 * names. The constructor fills the core fields and seeds pages with a single checked JunkFile.
 * JunkMergeList reads type, category, name, label, absPath, size and extraPaths to decide whether
 * entries merge.
 */
package com.smart.antivrus.security.junk.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.smart.antivrus.security.common.bean.FileScanInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JunkItem implements Serializable {
    public int category = 0;
    public Set extraPaths;
    public boolean checked = false;
    public Set extraNames;
    public boolean locked = false;
    public boolean grouped = false;
    public Set excludedPaths;
    public int type;
    public String extra = "";
    public Bitmap thumbnail;
    public long size;
    public String name;
    public int sourceType;
    public String description = "";
    public boolean deletable;
    public String path;
    public String label;
    public boolean selectable;
    public List<FileScanInfo> details;
    public int count;
    public String absPath;
    public List pages;
    public Set excludedNames;
    public boolean hidden;
    public int priority = 1;
    public Drawable icon;
    public Set selectedNames;


    /**
     * The icon argument is stored as thumbnail, while bitmap becomes the icon of the seeded page.
     * That page takes path as its path but absPath as its key, so two items with the same path and
     * different absPath get different page keys.
     */
    public JunkItem(int type, Bitmap icon, long size, String name, int sourceType, boolean deletable, String path, String label, String absPath, Bitmap bitmap) {
        this.type = type;
        this.thumbnail = icon;
        this.size = size;
        this.name = name;
        this.sourceType = sourceType;
        this.deletable = deletable;
        this.path = path;
        this.label = label;
        this.selectable = false;
        this.count = 0;
        this.absPath = absPath;
        this.pages = new ArrayList();
        JunkFile page = new JunkFile();
        page.icon = bitmap;
        page.checked = true;
        page.path = path;
        page.key = this.absPath;
        this.pages.add(page);
    }

    @Override
    public String toString() {
        return "o_JunkItem [mName=" + name + ", mName2=" + label + ", mPath=" + path + ", mAbsPath=" + absPath + ", cjType=" + type + ", mSize=" + size + "]";
    }


    /**
     * Compares names only; it throws NullPointerException when this item's name is null, while a
     * null name on other just gives false.
     */
    public final boolean isSameName(JunkItem other) {
        return this.name.equals(other.name);
    }
}
