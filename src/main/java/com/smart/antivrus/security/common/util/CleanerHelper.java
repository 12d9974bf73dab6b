package com.smart.antivrus.security.common.util;

import android.content.Context;
import android.database.Cursor;

import java.util.HashSet;
import java.util.Set;

/**
 * The junk scan's settings, prepared once by loadIgnoreList(): the packages whose files stay out
 * of the scan (the user's ignore list), how many folder levels below a storage root the file
 * search goes (count) and which kinds of junk it looks for (type, one bit per JunkItem type).
 */
public class CleanerHelper {
    private static final String IGNORE_DB = "cougarigoredb";
    /**
     * APK files (1), caches (2), residual folders (5) and ad caches (10).
     */
    public static final int ALL_TYPES = (1 << 1) | (1 << 2) | (1 << 5) | (1 << 10);
    private static final Object LOCK = new Object();
    private static CleanerHelper instance = null;
    private Set<String> packages = new HashSet<String>();
    private int count = 8;
    private int type = ALL_TYPES;

    public static synchronized CleanerHelper getInstance() {
        if (instance == null) {
            instance = new CleanerHelper();
        }
        return instance;
    }

    /**
     * Shared by every instance: a scan is built only while no loadIgnoreList() is reading.
     */
    public Object getLock() {
        return LOCK;
    }

    /**
     * Reads the ignore list (userigorelist rows with state 1) from the ignore-list database.
     */
    public void loadIgnoreList(Context context) {
        synchronized (LOCK) {
            Set<String> ignored = new HashSet<String>();
            Cursor c = DatabaseManager.getInstance(context).openDatabase(IGNORE_DB).rawQuery("select pkgname from userigorelist where state=?", new String[]{"1"});
            while (c.moveToNext()) {
                ignored.add(c.getString(0));
            }
            c.close();
            packages = ignored;
        }
    }

    public Set getPackages() {
        return packages;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
